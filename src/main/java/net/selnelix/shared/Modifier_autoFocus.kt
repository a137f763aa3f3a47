/*
 * Requests focus for the modified element when it enters composition, and again whenever key
 * changes, because the effect restarts on each new key.
 */
package net.selnelix.shared

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

fun Modifier.autoFocus(key: Any? = Unit) = composed {

    val focusRequester = remember { FocusRequester() }

    LaunchedEffect(key1 = key) {
        focusRequester.requestFocus()
    }

    this
        .focusRequester(focusRequester)

}
