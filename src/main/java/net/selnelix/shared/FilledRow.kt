/*
 * Computes one width per child from the incoming constraints and measures each child at that exact
 * width within the parent's height bounds. It then places the children side by side with the gap
 * between neighbours, and the row is as tall as its tallest child.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A horizontal row that splits the bounded maximum width, minus the gaps between children,
 * evenly among its children. A child is never measured narrower than its minimum intrinsic width.
 */
@Composable
fun FilledRow(
    modifier: Modifier = Modifier,
    gap: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    // Keyed on gap, so the policy object is rebuilt only when the gap changes.
    val policy = remember(gap) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints,
            ): MeasureResult {
                // With no children, the row takes the smallest size its constraints allow.
                if (measurables.isEmpty()) return layout(constraints.minWidth, constraints.minHeight) {}

                val n = measurables.size
                val totalGap = (n - 1) * gap.roundToPx()
                // Under unbounded width each child gets zero here, so it ends up at its minimum
                // intrinsic width.
                val available = if (constraints.hasBoundedWidth) constraints.maxWidth - totalGap else 0
                // For example, maxWidth 100 with three children and a 4px gap gives available 92,
                // childWidth 30 and remainder 2, so the widths are 31, 31 and 30.
                val childWidth = available / n
                // Leftover pixels go one each to the first children
                val remainder = available - childWidth * n

                val placeables = measurables.mapIndexed { index, measurable ->
                    val w = if (index < remainder) childWidth + 1 else childWidth
                    val minW = w.coerceAtLeast(measurable.minIntrinsicWidth(constraints.minHeight))
                    // Since minW is already at least w, maxW equals minW and the child is measured
                    // at one exact width.
                    val maxW = w.coerceAtLeast(minW)
                    measurable.measure(
                        Constraints(
                            minWidth = minW,
                            maxWidth = maxW,
                            minHeight = constraints.minHeight,
                            maxHeight = constraints.maxHeight,
                        )
                    )
                }

                val width = placeables.sumOf { it.width } + totalGap
                // maxOf needs a non-empty list, which the early return for no children guarantees.
                val height = placeables.maxOf { it.height }

                return layout(width, height) {
                    var x = 0
                    placeables.forEach { p ->
                        p.placeRelative(x, 0)
                        // placeRelative mirrors these x offsets in right-to-left layouts.
                        x += p.width + gap.roundToPx()
                    }
                }
            }
        }
    }

    Layout(content = content, modifier = modifier, measurePolicy = policy)
}
