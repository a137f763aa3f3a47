package net.selnelix.shared

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalFocusManager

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

    Box(
        modifier = modifier
            .onFocusEvent { event ->
                // When blocked, pass focus on in the direction it came from, or drop it.
                if (!focusable && (event.isFocused || event.hasFocus)) {
                    // Only Previous and Next are forwarded. Any other direction, or none recorded,
                    // clears focus instead.
                    when (focusEntryDirection) {
                        FocusDirection.Previous -> focusManager.moveFocus(FocusDirection.Previous)
                        FocusDirection.Next -> focusManager.moveFocus(FocusDirection.Next)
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
