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
import androidx.compose.ui.unit.IntOffset
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * A layout where items are stacked like cards, so each item after the first is partly
 * obscured by the item before it.
 *
 * @param scaleFactor The amount to scale down all items starting from the first one. Lower values result in greater scaling.
 */
@Composable
fun StackLayout(
  modifier: Modifier = Modifier,
  scaleFactor: Float = 0.75f,
  content: @Composable () -> Unit,
) {
  // The policy is rebuilt only when scaleFactor changes; a new scaleFactor produces a new policy,
  // which triggers a fresh measure.
  val measurePolicy = remember(scaleFactor) {
    object : MeasurePolicy {
      override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
      ): MeasureResult {
        // No children, just return empty layout.
        if (measurables.isEmpty()) {
          return layout(constraints.minWidth, constraints.minHeight) { }
        }

        // Only apply scaling to stacked items if there are multiple items; a single
        // item should be rendered at max size.
        val shouldApplyScaling = measurables.size > 1

        // Scale the incoming constraints for each measurable based on its position,
        // so that each one will be smaller than the previous item.
        val placeables = measurables.mapIndexed { index, measurable ->
          val scale = if (shouldApplyScaling) scaleFactor.pow(1 + index) else 1f
          // Only the max sizes are scaled, and both mins are zero. With scaleFactor 0.75 and
          // maxHeight 1000, items 0, 1 and 2 get at most 750, 563 and 422.
          val childConstraints = Constraints(
            maxWidth = (constraints.maxWidth * scale).roundToInt(),
            maxHeight = (constraints.maxHeight * scale).roundToInt()
          )
          measurable.measure(childConstraints)
        }

        // Each item overlaps the one before it by at least a quarter of its own height.
        val overlapFraction = 0.25f

        /**
         * The maximum width of this layout (based on the measured widths of its children).
         */
        val measuredWidth = placeables.maxOf { it.width }

        // Calculate the Y value for each item so that it overlaps the item before it.
        // Position the first item at the bottom edge of the incoming constraints.
        var previousY: Int? = null
        // The first item's bottom rests on maxHeight. Each later y moves up from the previous
        // item's y.
        val placeableOffsets = placeables.mapIndexed { index, placeable ->
          val remainderCount = placeables.size - index
          val overlap = (placeable.height * overlapFraction).roundToInt()

          val y: Int

          if (previousY == null) {
            y = constraints.maxHeight - placeable.height
          } else {
            // Integer division gives the even step. With previousY 250 and two items remaining,
            // evenY is 125.
            val evenY = previousY - (previousY / remainderCount)

            // Y with uneven spacing between the items, so that there is increasingly more
            // overlap as the items stack up. Each item still overlaps the previous one by at
            // least [overlap]px.
            val evenOverlapY = (evenY * if (shouldApplyScaling) scaleFactor * 0.5f + 0.5f * scaleFactor.pow(1 + index) else 1f)
              .roundToInt()
            val minOverlappingY = previousY - placeable.height + overlap
            // This keeps the item's bottom at least overlap px below previousY, so consecutive
            // items always touch.
            y = evenOverlapY.coerceAtLeast(minOverlappingY)
          }

          previousY = y
          // Narrower items are centred within the widest one; an odd leftover pixel goes to the
          // right.
          val x = (measuredWidth - placeable.width) / 2
          IntOffset(x, y)
        }

        // The computed offsets are based on the incoming constraints; we still need to figure
        // out how much empty space should actually be used based on the measured height of the
        // items.
        val measuredHeight = run {
          // From the bottom edge of item 0 to the top edge of the last item.
          placeableOffsets.first().y + placeables.first().height - placeableOffsets.last().y
        }
        // The first item's bottom is at maxHeight, so this equals the last item's y. Subtracting
        // it puts the last item at y 0.
        val emptySpaceAtTop = constraints.maxHeight - measuredHeight

        return layout(measuredWidth, measuredHeight) {
          // Place in reverse order so that earlier items draw on top of later items.
          placeables.reversed().forEachIndexed { index, placeable ->
            val originalIndex = placeables.size - index - 1
            // Reversed index 0 maps to the last original item, so item 0 is placed last and draws
            // on top.
            val offset = placeableOffsets[originalIndex]
            val computedY = offset.y - emptySpaceAtTop
            placeable.placeRelative(
              x = offset.x,
              y = computedY,
            )
          }
        }
      }

    }
  }

  Layout(
    measurePolicy = measurePolicy,
    modifier = modifier,
    content = content,
  )
}
