package net.selnelix.shared

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalFocusManager
import kotlinx.coroutines.launch

/**
 * Reads false outside any FocusBlocker.
 */
val LocalFocusBlocked = compositionLocalOf { false }

@Composable
fun FocusBlocker(
    modifier: Modifier = Modifier,
    focusable: Boolean,
    content: @Composable BoxScope.() -> Unit
) {
    val focusManager = LocalFocusManager.current
    var focusEntryDirection by remember { mutableStateOf<FocusDirection?>(null) }
    // Moves between this box's children send it no focus event, so it keeps whether focus is in it
    // and counts the times focus came in.
    var hasFocus by remember { mutableStateOf(false) }
    var focusEntries by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    Box(
        modifier = modifier
            .onFocusEvent { event ->
                if (event.hasFocus && !hasFocus) focusEntries++
                hasFocus = event.hasFocus
                // When blocked, pass focus on in the direction it came from, or drop it. A move made
                // while the focus change that brought focus here is still going on would undo that
                // change, so this waits a frame, then moves on until focus has left the box.
                if (!focusable && (event.isFocused || event.hasFocus)) scope.launch {
                    val entry = focusEntries
                    withFrameNanos {}
                    // Only Previous and Next are forwarded. Any other direction, or none recorded,
                    // clears focus instead.
                    when (val direction = focusEntryDirection) {
                        FocusDirection.Previous, FocusDirection.Next -> {
                            while (hasFocus && entry == focusEntries && focusManager.moveFocus(direction)) {}
                            // Focus that came round into the box again (nothing outside it takes
                            // focus) is dropped.
                            if (hasFocus) focusManager.clearFocus()
                        }
                        else -> focusManager.clearFocus()
                    }
                }
            }
            .focusProperties {
                canFocus = false

                // Records the direction of each focus search entering this box so a blocked box
                // can pass focus on the same way; returning Default keeps normal entry.
                enter = { direction ->
                    focusEntryDirection = direction
                    FocusRequester.Default
                }
            }
            .focusable()
    ) {
        // Descendants read true here while this box blocks focus.
        CompositionLocalProvider(LocalFocusBlocked provides !focusable) {
            content()
        }
    }
}
