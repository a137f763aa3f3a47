/*
 * Shows plain text through BasicText; the screens above draw all their text with this function.
 */
package net.selnelix.shared

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

@Composable
fun PlatformText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
) = BasicText(text = text, modifier = modifier, style = style)
