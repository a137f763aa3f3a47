/*
 * Draws a toggle switch whose handle can be dragged between two horizontal anchors, tapped, or
 * flipped with the space key, while caller-supplied Content lambdas draw the track and handle. The
 * caller owns `checked`. A settled drag is reported through onCheckedChange, taps and key presses
 * reach onCheckedChange through a shared flow, and a new `checked` animates the handle to match.
 * Each recomposition builds a State with the current offset and progress and passes it to the
 * track, then to the handle.
 */
package net.selnelix.shared

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.AnchoredDraggableDefaults
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import net.selnelix.libblip.throttle

object BasicToggleSwitch {
    /**
     * The difference between track and handle widths sets how far the handle can travel.
     */
    data class Content(
        val width: Dp,
        val content: @Composable State.() -> Unit,
    )

    /**
     * A snapshot handed to both content lambdas on every recomposition, where offset is the
     * handle's current drag position.
     */
    data class State(
        val enabled: Boolean,
        val checked: Boolean,
        val offset: Dp,
        val progress: Float,
        val interactionSource: InteractionSource,
    )
}

@Composable
public fun BasicToggleSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    animationSpec: AnimationSpec<Float> = tween(),
    track: BasicToggleSwitch.Content,
    handle: BasicToggleSwitch.Content
) {
    val density = LocalDensity.current
    // For example, a 52dp track and a 28dp handle at density 2 give a 48px range.
    val scrollRangePx = with(density) {
        (track.width - handle.width).toPx()
    }
    // Keyed on the range so that a size or density change rebuilds the state with new anchors,
    // starting from the current checked value. Unchecked sits at 0px and checked at the far end.
    val anchoredDraggableState = remember(scrollRangePx) {
        AnchoredDraggableState(
            initialValue = checked,
            anchors = DraggableAnchors {
                false at 0f
                true at scrollRangePx
            }
        )
    }

    val isDragged by interactionSource.collectIsDraggedAsState()

    // Changing any key cancels the previous coroutine, including an animation still in flight,
    // before the check runs again.
    LaunchedEffect(
        checked,
        key2 = anchoredDraggableState.settledValue,
        key3 = isDragged
    ) {
        if (
            // The switch position doesn't match `checked` yet, so animate to the new value
            checked != anchoredDraggableState.settledValue &&
            // We are not currently dragging the handle around since we likely want to be toggling this
            // instead of just syncing the state
            !isDragged
        ) {
            anchoredDraggableState.animateTo(
                targetValue = checked,
            animationSpec = animationSpec
            )
        }
    }

    // Reports a value the draggable settled on by itself, for example after a drag past the
    // threshold. Once the parent passes that value back as checked, the first effect finds nothing
    // to animate.
    LaunchedEffect(
        key1 = anchoredDraggableState.settledValue,
        key2 = onCheckedChange
    ) {
        if (checked != anchoredDraggableState.settledValue) {
            // We need to signal that the state has been changed here so that if a draggable
            // control or something is managing the `checked` state,
            // we can update that and send it to this composable.
            onCheckedChange(anchoredDraggableState.settledValue)
        }
    }

    // Has no replay and room for one buffered value, so tryEmit from the non-suspending callbacks
    // below succeeds while the slot is free and returns false, dropping that toggle, once it is
    // full.
    val toggleFlow = remember { MutableSharedFlow<Boolean>(0, 1) }
    // Keyed on Unit, so the collector starts once and runs while the switch stays composed. Taps
    // and key presses reach onCheckedChange only through this throttle(250) path.
    LaunchedEffect(Unit) {
        toggleFlow.throttle(250).collectLatest { targetValue ->
            onCheckedChange(targetValue)
        }
    }

    val overscrollEffect = rememberOverscrollEffect()

    // Drag, focus and toggle all share interactionSource, which feeds the isDragged flag read
    // above. With the half-distance threshold, releasing a drag past 24px of a 48px range settles
    // at the far anchor.
    Box(
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .anchoredDraggable(
                state = anchoredDraggableState,
                orientation = Orientation.Horizontal,
                enabled = enabled,
                interactionSource = interactionSource,
                overscrollEffect = overscrollEffect,
                flingBehavior = AnchoredDraggableDefaults.flingBehavior(
                    state = anchoredDraggableState,
                    positionalThreshold = { totalDistance -> totalDistance * 0.5f },
                    animationSpec = animationSpec
                )
            )
            .overscroll(overscrollEffect)
            .onKeyPress(
                key = Key.Spacebar,
                enabled = enabled,
                type = KeyEventType.KeyUp,
            ) {
                // Requests the opposite of the current checked value through the same flow as
                // taps.
                toggleFlow.tryEmit(!checked)
                true
            }
            .focusable(enabled = enabled, interactionSource = interactionSource)
            .focusProperties { canFocus = false }
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = { toggleFlow.tryEmit(it) }
            ),
    ) {
        // `progress` runs from 0 when unchecked to 1 when checked, e.g. an offset of 24px over a
        // 48px range gives 0.5.
        val state = with(LocalDensity.current) {
            BasicToggleSwitch.State(
                enabled = enabled,
                checked = checked,
                offset = anchoredDraggableState.offset.toDp(),
                progress = anchoredDraggableState.offset / scrollRangePx,
                interactionSource
            )
        }
        // The track is emitted first so the Box stacks the handle above it.
        track.content(state)

        handle.content(state)
    }
}
