/*
 * Extension helpers that convert Compose sizes and rectangles between dp and whole pixels, and
 * check dp rectangles for containment, nearness and NaN edges. The composable overloads read the
 * density from LocalDensity and pass it to the overloads that take an explicit Density, which also
 * work outside composition.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

@Composable
fun DpSize.roundToPx(): IntSize {
    val density = LocalDensity.current
    return roundToPx(density)
}

fun DpSize.roundToPx(density: Density): IntSize = with(density) {
    IntSize(width.roundToPx(), height.roundToPx())
}

fun Size.roundedToIntSize(): IntSize {
    return IntSize(width.roundToInt(), height.roundToInt())
}

@Composable
fun IntRect.toDpRect(): DpRect {
    val density = LocalDensity.current
    return toDpRect(density)
}

fun IntRect.toDpRect(density: Density): DpRect {
    return with(density) {
        DpRect(
            left = left.toDp(),
            top = top.toDp(),
            right = right.toDp(),
            bottom = bottom.toDp()
        )
    }
}

/**
 * Keeps the width and height and moves only the corner. For example, (10, 20, 30, 50) moved by (5,
 * 5) becomes (15, 25, 35, 55).
 */
fun DpRect.translate(offset: DpOffset): DpRect = DpRect(origin + offset, DpSize(right - left, bottom - top))

fun DpRect.contains(other: DpRect): Boolean {
    // The comparisons are inclusive, so a rectangle contains itself.
    return left <= other.left && right >= other.right && top <= other.top && bottom >= other.bottom
}

val DpRect.origin: DpOffset get() = DpOffset(left, top)

val DpRect.isSpecified: Boolean get() {
    return !left.value.isNaN() && !top.value.isNaN() && !right.value.isNaN() && !bottom.value.isNaN()
}

/**
 * The test is strict, so values exactly the given distance apart are not within it. The order of
 * the two values does not change the result.
 */
fun Dp.isWithinDistance(distance: Dp, other: Dp): Boolean {
    return if (this < other) {
        (other - this) < distance
    } else {
        (this - other) < distance
    }
}
