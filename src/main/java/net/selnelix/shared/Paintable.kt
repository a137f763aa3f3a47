/*
 * Wraps a composable Painter builder; the painter it builds is passed through remember, keyed on
 * this Paintable and the painter, and the top-level function just delegates.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter

data class Paintable(
    val builder: @Composable () -> Painter
) {
    @Composable
    fun rememberPainter(): Painter {
        // The builder runs on every recomposition, and because the painter is itself a key, a new
        // painter replaces the remembered one.
        val painter: Painter = builder()
        return remember(this, painter) {
            painter
        }
    }
}

@Composable
fun rememberPainter(paintable: Paintable): Painter = paintable.rememberPainter()
