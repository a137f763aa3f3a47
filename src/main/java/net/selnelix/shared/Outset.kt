package net.selnelix.shared

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max

/**
 * Offset and constraint modifier that grows it's [Placeable] bounds to bleed the parent bounds by [values].
 */
@Composable
fun Modifier.outset(values: PaddingValues) =
    this.layout(
        remember<MeasureScope.(Measurable, Constraints) -> MeasureResult>(values) {
            { measurable, constraints ->
                val horizontal = (
                    values.calculateLeftPadding(layoutDirection) +
                        values.calculateRightPadding(layoutDirection)
                    ).roundToPx()

                // Top and bottom do not depend on layout direction, unlike left and right.
                val vertical = (
                    values.calculateTopPadding() +
                        values.calculateBottomPadding()
                    ).roundToPx()

                // Only finite bounds grow, so Constraints.Infinity stays unbounded. With 8.dp on
                // each side at density 1, maxWidth 100 becomes 116.
                val updatedConstraints = constraints.expandFiniteValues(horizontal, vertical)
                val placeable = measurable.measure(updatedConstraints)

                // Subtract horizontal and vertical values from the width and height.
                val width = max(0, placeable.width - horizontal)
                // The child is measured larger but reports its size minus the outset, so the
                // parent keeps the original footprint. max stops the size from going below zero.
                val height = max(0, placeable.height - vertical)

                layout(width, height) {
                    // Apply the horizontal and vertical as a negative offset of the top and left values.
                    val x = -values.calculateLeftPadding(layoutDirection).roundToPx()
                    // Shifting by the left and top outset makes the child spill past each edge by
                    // that edge's amount. For example, a 116-wide child in a 100-wide slot gets x
                    // = -8.
                    val y = -values.calculateTopPadding().roundToPx()

                    placeable.place(x, y)
                }
            }
        }
    )

/**
 * Offset and constraint modifier that grows it's [Placeable] bounds to bleed the parent bounds by [all] in all directions.
 */
@Composable
fun Modifier.outset(all: Dp) = outset(PaddingValues(all))

/**
 * Offset and constraint modifier that grows it's [Placeable] bounds to bleed the parent bounds by [horizontal] and [vertical].
 */
@Composable
fun Modifier.outset(
    horizontal: Dp = 0.dp,
    vertical: Dp = 0.dp,
) = outset(PaddingValues(horizontal = horizontal, vertical = vertical))

/**
 * Offset and constraint modifier that grows it's [Placeable] bounds to bleed the parent bounds by [start], [top], [end] and [bottom].
 */
@Composable
fun Modifier.outset(
    start: Dp = 0.dp,
    top: Dp = 0.dp,
    end: Dp = 0.dp,
    bottom: Dp = 0.dp,
) = outset(PaddingValues(start = start, top = top, end = end, bottom = bottom))

private fun Constraints.expandFiniteValues(horizontal: Int, vertical: Int): Constraints =
    this.copy(
        minWidth = if (minWidth != Constraints.Infinity) minWidth + horizontal else minWidth,
        maxWidth = if (maxWidth != Constraints.Infinity) maxWidth + horizontal else maxWidth,
        minHeight = if (minHeight != Constraints.Infinity) minHeight + vertical else minHeight,
        maxHeight = if (maxHeight != Constraints.Infinity) maxHeight + vertical else maxHeight
    )
