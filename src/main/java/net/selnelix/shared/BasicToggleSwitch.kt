package net.selnelix.shared

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

object BasicToggleSwitch {
    /**
     * The content lambda runs with State as its receiver; width is its size.
     */
    data class Content(
        val width: Dp,
        val content: @Composable State.() -> Unit,
    )

    data class State(
        val enabled: Boolean,
        val checked: Boolean,
        val offset: Dp,
        val progress: Float,
        val interactionSource: InteractionSource,
    )
}
