package net.selnelix.shared

import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.math.roundToInt

/**
 * Places the popup against its anchor on the side that [alignment] points to: a bias of 1 puts the
 * popup after the anchor, -1 before it and 0 centred on it, on each axis. When the popup would
 * leave the window on a side, the alignment is flipped on that axis, and the result is kept inside
 * the window.
 */
class PreferredAlignmentPopupPositionProvider(
    private val alignment: BiasAlignment,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val window = IntRect(IntOffset.Zero, windowSize)
        var preferred = if (layoutDirection == LayoutDirection.Ltr) alignment else alignment.flippedHorizontally
        var rect = placed(preferred, anchorBounds, popupContentSize)
        if (rect.left < window.left || rect.right > window.right) {
            preferred = preferred.flippedHorizontally
        }
        if (rect.top < window.top || rect.bottom > window.bottom) {
            preferred = preferred.flippedVertically
        }
        rect = placed(preferred, anchorBounds, popupContentSize)
        return rect.coercedInside(window).topLeft
    }
}

// The anchor's point at the bias meets the popup's point at the opposite bias.
private fun placed(alignment: BiasAlignment, anchor: IntRect, popup: IntSize): IntRect {
    fun start(anchorStart: Int, anchorSize: Int, popupSize: Int, bias: Float) =
        (anchorStart + (1 + bias) / 2 * anchorSize - (1 - bias) / 2 * popupSize).roundToInt()
    val topLeft = IntOffset(
        start(anchor.left, anchor.width, popup.width, alignment.horizontalBias),
        start(anchor.top, anchor.height, popup.height, alignment.verticalBias),
    )
    return IntRect(topLeft, popup)
}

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
