/*
 * Draws whichever of several painters suits the size being drawn, choosing again on every draw
 * from a list ordered largest first.
 */
package net.selnelix.shared

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

class MultiResolutionPainter(painters: List<Painter>) : Painter() {
    private val painters = painters
        .sortedBy { it.intrinsicSize.maxDimension }
        .asReversed()

    override fun DrawScope.onDraw() {
        val pixelSize = size.maxDimension.toInt()
        // With painters of 64, 128 and 256 pixels, a size of 200 picks 128; 32 fits none and falls
        // back to 256.
        val painter = painters.firstOrNull { pixelSize >= it.intrinsicSize.maxDimension } ?: painters.first()
        painter.apply {
            draw(this@onDraw.size)
        }
    }

    override val intrinsicSize: Size = Size.Unspecified
}
