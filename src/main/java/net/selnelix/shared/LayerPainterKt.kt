package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter

/**
 * Remembers a [LayerPainter] that can draw multiple [Painter]s in the given order.
 */
@Composable
fun rememberLayerPainter(vararg painters: Painter?): LayerPainter = remember(painters) {
    // Null painters are dropped, and the others keep their relative drawing order.
    LayerPainter(*(painters.filterNotNull().toTypedArray()))
}
