/*
 * Paints a brush or colour in a shape behind content, inset from the layout bounds by padding that
 * follows the layout direction. The colour overload wraps its colour in a SolidColor and hands it
 * to the brush version. That version builds the rectangle and outline in the cache block and
 * reuses them on each draw.
 */
package net.selnelix.shared

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Rect

fun Modifier.insetBackground(inset: PaddingValues, brush: Brush, shape: Shape = RectangleShape, blendMode: BlendMode = DrawScope.DefaultBlendMode) = drawWithCache {
    // For example, a width of 100 with a left inset of 10 and a right inset of 20 gives a
    // rectangle from 10 to 80.
    val rect = Rect(
        left = inset.calculateLeftPadding(layoutDirection).toPx(),
        top = inset.calculateTopPadding().toPx(),
        right = size.width - inset.calculateRightPadding(layoutDirection).toPx(),
        bottom = size.height - inset.calculateBottomPadding().toPx(),
    )
    val outline = shape.createOutline(rect.size, layoutDirection, this)
    onDrawBehind {
        // Insets larger than the bounds leave a zero or negative width or height, so nothing is
        // drawn in that case.
        if (rect.isEmpty) return@onDrawBehind
        drawContext.transform.translate(rect.left, rect.top)
        try {
            drawOutline(outline, brush, blendMode = blendMode)
        } finally {
            // The translation is undone in finally so later drawing is not offset.
            drawContext.transform.translate(-rect.left, -rect.top)
        }
    }
}

fun Modifier.insetBackground(inset: PaddingValues, color: Color, shape: Shape = RectangleShape, blendMode: BlendMode = DrawScope.DefaultBlendMode) = insetBackground(
    inset = inset,
    brush = SolidColor(color),
    shape = shape,
    blendMode = blendMode
)
