/*
 * Groups a text field's text style, visual transformation and optional cursor brush, defaulting to
 * TextStyle.Default, no transformation and null.
 */
package net.selnelix.shared

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

data class TextFieldStyles(
    val textStyle: TextStyle = TextStyle.Default,
    val visualTransformation: VisualTransformation = VisualTransformation.None,
    val cursorBrush: Brush? = null,
)
