/*
 * Renders text as a column of PlatformText rows, one per line, with a fixed vertical gap between
 * rows.
 */
package net.selnelix.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun Paragraphs(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    paragraphSpacing: TextUnit = 0.sp,
) {
    // The gap is given in sp and converted to dp with the current density, so it follows the
    // user's font scale.
    val spacing = LocalDensity.current.run { paragraphSpacing.toDp() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // Blank lines become empty rows that still get the gap.
        text.lines().forEach {
            PlatformText(text = it, style = style)
        }
    }
}
