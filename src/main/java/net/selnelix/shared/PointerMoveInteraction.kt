/*
 * Turns pointer move events into interactions on a MutableInteractionSource, then turns those
 * interactions back into a Boolean state that stays true for a while after the latest move.
 * pointerMovable produces the interactions and collectHasPointerRecentlyMovedAsState consumes
 * them, so both must be given the same source for the state to change.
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
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

/**
 * Emitted by [pointerMovable] for each pointer move, carrying the event.
 */
class PointerMoveInteraction(val event: PointerEvent) : Interaction

/**
 * The key is Unit, so the input loop keeps running across recompositions; when disabled, the
 * receiver is returned unchanged and nothing is emitted.
 */
fun Modifier.pointerMovable(enabled: Boolean, interactionSource: MutableInteractionSource) = if (enabled)
    this.pointerInput(Unit) {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                if (event.type == PointerEventType.Move) {
                    // tryEmit never suspends the input loop, and the event is not consumed, so
                    // other pointer handlers still receive it.
                    interactionSource.tryEmit(PointerMoveInteraction(event))
                }
            }
        }
    } else
    this

@Composable
fun InteractionSource.collectHasPointerRecentlyMovedAsState(
    withinLastMillis: Long
): State<Boolean> {
    val hasRecentlyMoved = remember { mutableStateOf(false) }
    LaunchedEffect(this) {
        interactions.filter {
            it is PointerMoveInteraction
        }.collectLatest {
            hasRecentlyMoved.value = true
            delay(withinLastMillis)
            hasRecentlyMoved.value = false
        }
    }
    return hasRecentlyMoved
}
