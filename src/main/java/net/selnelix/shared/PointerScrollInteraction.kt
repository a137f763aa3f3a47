/*
 * Tracks scroll wheel events the same way the move tracking works. pointerScrollable emits the
 * single PointerScrollInteraction object for each scroll event into a MutableInteractionSource,
 * and collectHasPointerRecentlyScrolledAsState reports whether one arrived within the given number
 * of milliseconds. Both must use the same source.
 */
package net.selnelix.shared

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

/**
 * A single object serves every scroll because, unlike the move interaction, it carries no event
 * data.
 */
data object PointerScrollInteraction : Interaction

fun Modifier.pointerScrollable(enabled: Boolean, interactionSource: MutableInteractionSource): Modifier {
    // The key is Unit, so the loop survives recomposition; disabling returns the receiver
    // unchanged, and the loop only stops when the modifier leaves the node.
    return if (enabled) this.pointerInput(Unit) {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                if (event.type == PointerEventType.Scroll) {
                    interactionSource.tryEmit(PointerScrollInteraction)
                }
            }
        }
    } else this
}

@Composable
fun InteractionSource.collectHasPointerRecentlyScrolledAsState(withinLastMillis: Long): State<Boolean> {
    val hasPointerRecentlyScrolled = remember { mutableStateOf(false) }

    // Keyed on the source: switching sources restarts collection, while the remembered flag keeps
    // its current value.
    LaunchedEffect(this) {
        // Each scroll restarts the timer: with 200 ms and scrolls at 0, 150 and 250 ms, the flag
        // stays true until 450 ms.
        interactions.filter { it is PointerScrollInteraction }.collectLatest {
            hasPointerRecentlyScrolled.value = true
            delay(withinLastMillis)
            hasPointerRecentlyScrolled.value = false
        }
    }

    return hasPointerRecentlyScrolled
}
