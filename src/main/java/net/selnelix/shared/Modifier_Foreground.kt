/*
 * Paints a brush or solid color over whatever the composable draws, mixed in by the given blend
 * mode; the Color overload wraps the color in a SolidColor.
 */
package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.foreground(
    brush: Brush,
    blendMode: BlendMode = BlendMode.SrcIn
) = this
    .graphicsLayer {
        // Drawing into an offscreen layer makes the blend act only on this content, not on pixels
        // already drawn behind it.
        compositingStrategy = CompositingStrategy.Offscreen
    }
    .drawWithContent {
        drawContent()
        drawRect(brush = brush, blendMode = blendMode)
    }

fun Modifier.foreground(
    color: Color,
    blendMode: BlendMode = BlendMode.SrcIn
) = foreground(
    brush = SolidColor(color),
    blendMode = blendMode
)
