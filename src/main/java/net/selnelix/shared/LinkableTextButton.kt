package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * A [Button] that looks like text with a link.
 */
interface LinkableTextButton {
    /**
     * Implementations render the text in the given style, linking to dest.
     */
    @Composable
    fun Composable(
        modifier: Modifier,
        text: String,
        dest: String,
        style: TextStyle
    )
}
