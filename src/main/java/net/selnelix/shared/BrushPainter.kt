/*
 * Tints an existing painter with a brush while keeping the painter's shape and alpha. onDraw
 * paints the wrapped painter into an offscreen layer, then fills the bounds with the brush using
 * SrcIn, which keeps brush pixels only where the layer already has coverage. The remember helpers
 * cache one instance per painter and brush pair, and the nullable-color overload falls back to the
 * untinted painter.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.withSaveLayer

class BrushPainter(
    private val painter: Painter,
    private val brush: Brush = SolidColor(Color.Black)
) : Painter() {
    /**
     * Copies the wrapped painter's size once, at construction.
     */
    override val intrinsicSize: Size = painter.intrinsicSize

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            canvas.withSaveLayer(size.toRect(), Paint()) {
                with(painter) {
                    draw(size)
                }

                // Tint only the pixels the painter has drawn.
                drawRect(
                    brush = brush,
                    blendMode = BlendMode.SrcIn
                )
            }
        }
    }
}

@Composable
fun rememberBrushPainter(painter: Painter, brush: Brush): BrushPainter {
    return remember(painter, brush) {
        BrushPainter(painter = painter, brush = brush)
    }
}

@Composable
fun rememberColorPainter(painter: Painter, color: Color): BrushPainter {
    return rememberBrushPainter(
        painter = painter,
        brush = SolidColor(color)
    )
}

@Composable
fun rememberColorPainter(painter: Painter, color: Color?): Painter {
    // A null color returns the original painter rather than a wrapper, which is why this overload
    // returns Painter.
    return color?.let { color ->
        rememberColorPainter(painter = painter, color = color)
    } ?: painter
}
