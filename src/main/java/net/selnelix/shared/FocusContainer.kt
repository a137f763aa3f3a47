package net.selnelix.shared

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalFocusManager

@Composable
fun FocusContainer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val focusManager = LocalFocusManager.current

    // Null keeps the anchor out of composition. Each Tab handler sets a direction, and the anchor
    // resets it to null once focus has moved.
    val topFocusAnchorDirection = remember { mutableStateOf<FocusDirection?>(null) }
    val bottomFocusAnchorDirection = remember { mutableStateOf<FocusDirection?>(null) }

    Box(
        modifier = modifier
            // Move focus with the D-pad keys.
            .onKeyPress(Key.DirectionUp) { focusManager.moveFocus(FocusDirection.Up) }
            .onKeyPress(Key.DirectionDown) { focusManager.moveFocus(FocusDirection.Down) }
            .onKeyPress(Key.DirectionLeft) { focusManager.moveFocus(FocusDirection.Left) }
            .onKeyPress(Key.DirectionRight) { focusManager.moveFocus(FocusDirection.Right) }

            // Capture tab (and shift tab) and put focus on the matching anchor
            .onKeyPress(Key.Tab, shiftPressed = true) {
                topFocusAnchorDirection.value = FocusDirection.Previous
                true
            }
            .onKeyPress(Key.Tab, shiftPressed = false) {
                bottomFocusAnchorDirection.value = FocusDirection.Next
                true
            }

            .focusProperties {
                // The group itself does not take focus
                canFocus = false
                // On focus exit, cancel leaving for up, down, left, right and default the rest
                exit = { exitDirection ->
                    when (exitDirection) {
                        // Arrow keys never move focus out of the group. Previous, Next and other
                        // directions fall through to Default, which lets the anchors carry focus
                        // past the group.
                        FocusDirection.Up,
                        FocusDirection.Down,
                        FocusDirection.Left,
                        FocusDirection.Right -> FocusRequester.Cancel

                        else -> FocusRequester.Default
                    }
                }
            }
            .focusable()
    ) {
        // Order matters: Previous from the top anchor reaches whatever precedes the content, and
        // Next from the bottom anchor reaches whatever follows it.
        FocusAnchor(direction = topFocusAnchorDirection)
        content()
        FocusAnchor(direction = bottomFocusAnchorDirection)
    }
}

@Composable
fun FocusContainer(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    content: @Composable () -> Unit
) {
    FocusBlocker(modifier, enabled) {
        FocusContainer {
            content()
        }
    }
}

@Composable
private fun FocusAnchor(
    modifier: Modifier = Modifier,
    direction: MutableState<FocusDirection?>,
) {
    val focusDirection = direction.value
    if (focusDirection != null) {
        // The anchor leaves composition once the direction is null, so each Tab press gets a fresh
        // requester.
        val focusRequester = remember { FocusRequester() }
        val focusManager = LocalFocusManager.current

        Box(modifier = modifier.focusRequester(focusRequester).focusTarget())

        // Keyed on the direction, so the effect runs again only when a new non-null direction
        // appears.
        LaunchedEffect(focusDirection) {
            // Focus order follows placement order, so wait a frame for the new anchor to be placed.
            withFrameNanos {}
            // Give focus to the anchor.
            focusRequester.requestFocus()

            // Move focus in the right direction for shift/tab.
            focusManager.moveFocus(focusDirection)

            // Reset the direction
            direction.value = null
        }
    }
}
