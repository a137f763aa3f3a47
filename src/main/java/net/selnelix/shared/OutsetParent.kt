package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Offset and constraint modifier that grows it's [Placeable] bounds beyond the parent bounds by [horizontal] and [vertical].
 * Best used when a host level constraint exists.
 */
fun Modifier.outsetParent(
    horizontal: Dp = 0.dp,
    vertical: Dp = 0.dp,
) = this.layout { measurable, constraints ->
    val horizontal = (horizontal * 2).roundToPx()
    // Doubled so each side gets the full amount: 4.dp adds 8.dp to the max bound.
    val vertical = (vertical * 2).roundToPx()

    val width = constraints.maxWidth + horizontal
    val height = constraints.maxHeight + vertical

    val placeable = measurable.measure(
        constraints.copy(
            maxWidth = width,
            maxHeight = height,
        )
    )

    layout(placeable.width, placeable.height) {
        // Placed at the origin, so the extra size extends right and down.
        placeable.place(0, 0)
    }
}
