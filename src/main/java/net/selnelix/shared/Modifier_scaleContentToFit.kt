/*
 * Compose layout modifiers that resize a child with a graphics-layer scale rather than by
 * measuring it at the target size. scaleContent measures the child with no constraints and
 * uniformly scales it to fit the incoming max constraints. coerceAspectRatio clamps the child's
 * aspect ratio, crops it and scales it to fill. Both centre the child with a translation and place
 * it through placeWithLayerWorkaround.
 */
package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import net.selnelix.libblip.Platform
import net.selnelix.libblip.getCurrent

/**
 * Each component of this size is multiplied by the smaller of the two axis ratios, so the result
 * touches one edge of inside and stays within the other.
 */
fun Size.aspectFit(inside: Size): Size {
    val scale = aspectFitScale(inside)
    return this * scale
}

fun Size.aspectFitScale(inside: Size): Float {
    val scaleX = inside.width / width
    val scaleY = inside.height / height
    return min(scaleX, scaleY)
}

fun Size.aspectFillScale(inside: Size): Float {
    val scaleX = inside.width / width
    val scaleY = inside.height / height
    return max(scaleX, scaleY)
}

val Size.aspectRatio get() = width / height

/**
 * A 100x10 size with max 4 has ratio 10, so it becomes 100x25; too narrow sizes keep their height
 * and are widened instead.
 */
fun Size.aspectRatioClamp(minAspectRatio: Float, maxAspectRatio: Float): Size =
    if (aspectRatio < minAspectRatio) {
        Size(this.height * minAspectRatio, this.height)
    } else if (aspectRatio > maxAspectRatio) {
        Size(this.width, this.width / maxAspectRatio)
    } else {
        this
    }

fun Modifier.scaleContent(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(Constraints())
    // A zero dimension would divide by zero in aspectFitScale, so the modifier takes the minimum
    // constraint size and places nothing.
    if (placeable.width == 0 || placeable.height == 0) {
        layout(constraints.minWidth, constraints.minHeight) {}
    } else {
        val insideSize = IntSize(constraints.maxWidth, constraints.maxHeight).toSize()
        val childSize = Size(placeable.width.toFloat(), placeable.height.toFloat())
        val scale = childSize.aspectFitScale(insideSize)
        val scaledSize = childSize * scale

        layout(scaledSize.width.roundToInt(), scaledSize.height.roundToInt()) {
            // The layer scales around the child's centre, so a 200x100 child fitted into 100x100
            // (scale 0.5, 100x50) is shifted by -50 and -25 to line its centre up with the
            // layout's.
            val translationX = (scaledSize.width - childSize.width) / 2f
            val translationY = (scaledSize.height - childSize.height) / 2f
            placeWithLayerWorkaround(placeable, translationX, translationY) {
                scaleX = scale
                scaleY = scale
            }
        }
    }
}

fun Modifier.coerceAspectRatio(min: Float, max: Float): Modifier =
    clipToBounds().layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        val childSize = Size(placeable.width.toFloat(), placeable.height.toFloat())
        val coercedSize = childSize.aspectRatioClamp(min, max)

        layout(coercedSize.width.roundToInt(), coercedSize.height.roundToInt()) {
            // For a 100x10 child coerced to 100x25 the scale is max(1, 2.5) = 2.5, so the child
            // overflows horizontally and clipToBounds crops it.
            val scale = childSize.aspectFillScale(coercedSize)
            val translationX = (coercedSize.width - childSize.width) / 2f
            val translationY = (coercedSize.height - childSize.height) / 2f
            placeWithLayerWorkaround(placeable, translationX, translationY) {
                scaleX = scale
                scaleY = scale
            }
        }
    }

fun Placeable.PlacementScope.placeWithLayerWorkaround(
    placeable: Placeable,
    x: Float,
    y: Float,
    zIndex: Float = 0f,
    layerBlock: GraphicsLayerScope.() -> Unit
) {
    // On iOS, the offset is divided by the layer's scale; Android and desktop take it as it is
    val (targetX, targetY) = if (getCurrent(Platform) != Platform.Ios) {
        x to y
    } else {
        // A separate scope runs layerBlock only to read the scale it sets.
        val layer = GraphicsLayerScope().apply(layerBlock)
        x / layer.scaleX to y / layer.scaleY
    }
    placeable.placeWithLayer(targetX.roundToInt(), targetY.roundToInt(), zIndex, layerBlock)
}
