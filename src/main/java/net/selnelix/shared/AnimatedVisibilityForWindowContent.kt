/*
 * Shows or hides window content with animation while keeping one composed copy of it, which moves
 * between the animated slot and an invisible placeholder so it keeps its state and size when
 * hidden.
 */
package net.selnelix.shared

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

@Composable
fun AnimatedVisibilityForWindowContent(
    modifier: Modifier = Modifier,
    initiallyVisible: Boolean = false,
    visible: Boolean = false,
    enter: EnterTransition = fadeIn(),
    exit: ExitTransition = fadeOut(),
    onContentVisibilityChanged: (Boolean) -> Unit,
    content: @Composable () -> Unit,
) {
    // Remembered once, so only the first initiallyVisible counts; later changes arrive through
    // visible.
    val visibleState = remember { MutableTransitionState(initiallyVisible) }
    LaunchedEffect(visible) {
        visibleState.targetState = visible
    }
    val movableContent = remember {
        // Movable content keeps its state when it moves between the two call sites below.
        movableContentOf { content() }
    }
    Box(modifier) {
        AnimatedVisibility(visibleState, enter = enter, exit = exit) {
            movableContent()
            // Reports true on entering composition and false once AnimatedVisibility drops the
            // slot after the exit animation.
            DisposableEffect(Unit) {
                onContentVisibilityChanged(true)
                onDispose {
                    onContentVisibilityChanged(false)
                }
            }
        }
        // While fully hidden, keep the content composed invisibly so it still takes up space.
        val reserveSpace = !visibleState.currentState && visibleState.isIdle
        // When visible turns true, targetState differs from currentState, so isIdle is false and
        // the placeholder leaves at once.
        if (reserveSpace) {
            Box(Modifier.alpha(0f)) {
                movableContent()
            }
        }
    }
}
