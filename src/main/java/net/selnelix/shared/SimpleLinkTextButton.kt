package net.selnelix.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * onClick receives dest, not the shown text.
 */
class SimpleLinkTextButton internal constructor(val color: Color, val onClick: (String) -> Unit): LinkableTextButton {
    @Composable
    override fun Composable(modifier: Modifier, text: String, dest: String, style: TextStyle) {
        // Clipping before clickable keeps the press indication inside the rounded corners; the
        // text keeps the given style but takes this button's color and centred text.
        PlatformText(
            text = text,
            modifier = modifier
                .outsetParent(3.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(25))
                .clickable {
                    onClick(dest)
                },
            style = style.copy(color = color, textAlign = TextAlign.Center)
        )
    }
}
