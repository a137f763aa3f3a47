package net.selnelix.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Modifier to draw a stroke along the chosen inner edges of the content.
 * It respects layout direction set in current context.
 */
@Composable
fun Modifier.strokeInnerEdge(
    border: BorderStroke,
    cap: StrokeCap = StrokeCap.Square,
    start: Boolean = false,
    top: Boolean = false,
    end: Boolean = false,
    bottom: Boolean = false
): Modifier {
    // In RTL, start maps to the right edge and end to the left.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    return strokeAbsoluteInnerEdge(
        border,
        cap,
        if (isRtl) end else start,
        top,
        if (isRtl) start else end,
        bottom
    )
}

/**
 * Modifier to draw a stroke along the chosen inner edges of the content.
 * It ignores current layout direction.
 * To respect it, use `Modifier.strokeInnerEdge(border, start = true, ...)` instead.
 */
fun Modifier.strokeAbsoluteInnerEdge(
    border: BorderStroke,
    cap: StrokeCap = StrokeCap.Square,
    left: Boolean = false,
    top: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false
): Modifier {
    return this.drawWithContent {
        // The content is drawn first so the strokes paint over it.
        drawContent()

        val strokeWidth = border.width.toPx()
        // Zero width means no stroke, rather than a hairline.
        if (strokeWidth == 0f) return@drawWithContent

        // Shift on half of the stroke width to keep it inner edge
        val topLeft = Offset(strokeWidth / 2, strokeWidth / 2)
        // The line is centred half a stroke inside each edge so it lies fully within bounds. For
        // example, with a width of 100px and a 4px stroke, the right line sits at x=98 and covers
        // 96 to 100.
        val bottomRight = Offset(size.width - strokeWidth / 2, size.height - strokeWidth / 2)
        val topRight = Offset(bottomRight.x, topLeft.y)
        val bottomLeft = Offset(topLeft.x, bottomRight.y)

        // With the default square cap, each end reaches half a stroke past its endpoint, so
        // adjacent edges meet in a filled corner flush with the bounds.
        if (left) drawLine(border.brush, topLeft, bottomLeft, strokeWidth, cap)
        if (top) drawLine(border.brush, topLeft, topRight, strokeWidth, cap)
        if (right) drawLine(border.brush, topRight, bottomRight, strokeWidth, cap)
        if (bottom) drawLine(border.brush, bottomLeft, bottomRight, strokeWidth, cap)
    }
}
