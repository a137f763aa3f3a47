package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * A [Painter] that can draw multiple [Painter]s in order.
 */
class LayerPainter(
    private vararg val layers: Painter
) : Painter() {
    override fun DrawScope.onDraw() {
        for (layer in layers) {
            with(layer) {
                // Every layer fills the same draw size, and later layers paint over earlier ones.
                draw(size)
            }
        }
    }

    /**
     * Size comes from the first layer only. With no layers, it is unspecified.
     */
    override val intrinsicSize: Size
        get() = layers.firstOrNull()?.intrinsicSize ?: Size.Unspecified
}

/**
 * Remembers a [LayerPainter] that can draw multiple [Painter]s in the given order.
 */
@Composable
fun rememberLayerPainter(vararg painters: Painter?): LayerPainter = remember(painters) {
    // Null painters are dropped, and the others keep their relative drawing order.
    LayerPainter(*(painters.filterNotNull().toTypedArray()))
}
