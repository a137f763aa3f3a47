/*
 * Draws a dotted outline of a shape behind the content; drawWithCache builds the stroke and
 * outline once per size change, so each frame only draws.
 */
package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.unit.Dp

fun Modifier.dottedOutline(
    shape: Shape,
    width: Dp,
    gap: Dp = width * 2,
    color: Color = Color.Black,
    scale: Float = 1f,
    phase: Float = 0f
): Modifier = drawWithCache {

    val stroke = Stroke(
        width = width.toPx(),
        cap = StrokeCap.Round,
        pathEffect = PathEffect.dashPathEffect(
            intervals = floatArrayOf(0.0f, gap.toPx()),
            phase = phase
        )
    )

    val outline = shape.createOutline(size, layoutDirection, this)

    onDrawBehind {
        scale(scale, scale, center) {
            drawOutline(
                outline = outline,
                brush = SolidColor(color),
                style = stroke
            )
        }
    }
}
