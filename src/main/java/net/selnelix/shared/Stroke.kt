/*
 * Draws a brush along a Shape's outline, either with stroke, which paints over the composable's
 * content, or with outerStroke, which paints a ring outside the content and behind it. Each Color
 * overload wraps its color in a SolidColor and delegates to its Brush twin. Both Brush versions
 * render into an offscreen layer and build the outline Path inside drawWithCache before drawing
 * it.
 */
package net.selnelix.shared

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.stroke(
    brush: Brush,
    shape: Shape,
    width: Dp = 1.dp,
    blendMode: BlendMode = DrawScope.DefaultBlendMode,
): Modifier = this
    .graphicsLayer {
        // Offscreen compositing makes blendMode combine only with this layer's pixels, not with
        // whatever is drawn beneath the composable.
        compositingStrategy = CompositingStrategy.Offscreen
    }
    .drawWithCache {
        val outline = shape.createOutline(this.size, layoutDirection, this)

        // A stroke is centred on its path, so doubling the width leaves exactly the requested
        // width on the inner side. For example, 1.dp gives a 2dp stroke with 1dp inside the edge.
        val drawStyle =
            Stroke(
                width = width.toPx() * 2,
            )

        val path = Path().apply {
            addOutline(outline)
        }

        // Content is drawn first so the stroke lands on top of it.
        onDrawWithContent {
            drawContent()
            drawPath(
                path = path,
                brush = brush,
                style = drawStyle,
                blendMode = blendMode,
            )
        }
    }

fun Modifier.stroke(
    color: Color = Color.Black,
    shape: Shape,
    width: Dp = 1.dp,
    blendMode: BlendMode = DrawScope.DefaultBlendMode,
): Modifier = this.stroke(
    brush = SolidColor(color),
    shape = shape,
    width = width,
    blendMode = blendMode,
)

@Composable
fun Modifier.outerStroke(
    brush: Brush,
    shape: Shape,
    width: Dp = 1.dp,
    offset: Dp = 0.dp,
) : Modifier {
    // The ring's outer edge sits strokeWidth from the shape: the offset gap comes first, then the
    // stroke of width.
    val strokeWidth = width + offset

    return this
        .outset(strokeWidth)
        .graphicsLayer {
            // BlendMode.Clear below needs an offscreen layer so that it erases only this layer's
            // pixels. It runs behind the content, so the content drawn afterwards stays intact.
            compositingStrategy = CompositingStrategy.Offscreen
        }
        .drawWithCache(
            remember<CacheDrawScope.() -> DrawResult>(strokeWidth, shape, brush, offset) {
                {
                    // The closing padding(strokeWidth) insets the content by strokeWidth on each
                    // side. Shrinking the size by twice that and shifting the path by strokeWidth
                    // makes the outline match the content bounds.
                    val size = size.copy(
                        size.width - strokeWidth.toPx() * 2,
                        size.height - strokeWidth.toPx() * 2,
                    )
                    val outline = shape.createOutline(
                        size,
                        layoutDirection,
                        this,
                    )
                    val path = Path()
                        .apply {
                            addOutline(outline)
                        }
                        .offset(
                            Offset(
                                strokeWidth.toPx(),
                                strokeWidth.toPx(),
                            ),
                        )

                    // For example, width 2dp and offset 1dp give strokeWidth 3dp. The first stroke
                    // covers 3dp either side of the outline, and the clear stroke then removes 1dp
                    // either side, leaving a 2dp ring that starts 1dp out.
                    onDrawBehind {
                        drawPath(
                            path = path,
                            brush = brush,
                            style = Stroke(strokeWidth.toPx() * 2),
                        )

                        // Clear the gap and the shape's interior so only the outer ring stays visible
                        drawPath(
                            path = path,
                            color = Color.Black,
                            style = Stroke(offset.toPx() * 2),
                            blendMode = BlendMode.Clear,
                        )

                        // Clearing the filled interior removes whatever remains of the stroke's
                        // inner half, which matters most when offset is zero.
                        drawPath(
                            path = path,
                            color = Color.Black,
                            blendMode = BlendMode.Clear,
                        )
                    }
                }
            },
        )
        .padding(strokeWidth)
}

@Composable
fun Modifier.outerStroke(
    color: Color = Color.Black,
    shape: Shape,
    width: Dp = 1.dp,
    offset: Dp = 0.dp,
) : Modifier {
    return this.outerStroke(
        brush = SolidColor(color),
        shape = shape,
        width = width,
        offset = offset,
    )
}
