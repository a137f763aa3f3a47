package net.selnelix.shared

import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.unit.IntRect

/**
 * Shrinking first keeps the shifts from fighting: a rect no larger than the container, once moved
 * right or down, can't then overflow when moved back.
 */
private fun IntRect.coercedInside(container: IntRect): IntRect {
    var result = this.copy()
    // Shrink to at most the container's size
    result = result.copy(
        right = result.right - (result.width - container.width).coerceAtLeast(0),
        bottom = result.bottom - (result.height - container.height).coerceAtLeast(0),
    )
    // Handle top-left and bottom-right respectively
    result = result.translate(
        (container.left - result.left).coerceAtLeast(0),
        (container.top - result.top).coerceAtLeast(0)
    )
    result = result.translate(
        -(result.right - container.right).coerceAtLeast(0),
        -(result.bottom - container.bottom).coerceAtLeast(0)
    )
    return result
}

/**
 * Negating a bias mirrors the alignment; for example, -1 (start) becomes 1 (end).
 */
private val BiasAlignment.flippedHorizontally get() = copy(horizontalBias = -horizontalBias)
private val BiasAlignment.flippedVertically get() = copy(verticalBias = -verticalBias)
