/*
 * Draws content through a colour filter and builds a saturation filter to use with it; for
 * example, colorFilter(ColorFilter.saturation(0f)) shows the content in grey.
 */
package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas

/**
 * Draws the content through [filter]; a null filter draws it as it is.
 */
fun Modifier.colorFilter(filter: ColorFilter?): Modifier = if (filter == null) this else drawWithContent {
    val paint = Paint().apply { colorFilter = filter }
    drawIntoCanvas { canvas ->
        canvas.saveLayer(size.toRect(), paint)
        try {
            drawContent()
        } finally {
            canvas.restore()
        }
    }
}

/**
 * 0 gives grey, 1 leaves the colours unchanged.
 */
fun ColorFilter.Companion.saturation(value: Float): ColorFilter =
    colorMatrix(ColorMatrix().apply { setToSaturation(value) })
