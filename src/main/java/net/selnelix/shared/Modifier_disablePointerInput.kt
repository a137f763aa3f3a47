/*
 * Blocks pointer input to a subtree by consuming every event in the Initial pass, before any child
 * handles it.
 */
package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

/**
 * While [disabled], every pointer event is consumed on its way down, so the content never gets it.
 */
fun Modifier.disablePointerInput(disabled: Boolean): Modifier = if (disabled) this.pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            // The loop only ends when the pointerInput coroutine is cancelled, which happens when
            // disabled turns false and this modifier is dropped.
            awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
        }
    }
} else this
