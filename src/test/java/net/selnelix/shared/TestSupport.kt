/*
 * Test helpers: setting content at density 1, capturing a tagged node's pixels, encoding a
 * one-colour PNG, and a one-colour painter with a fixed size. setPixelContent and pixels work as a
 * pair, so PixelMap coordinates match dp offsets.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.Density
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Sets [content] at density 1, so that a dp is a pixel. */
fun ComposeContentTestRule.setPixelContent(content: @Composable () -> Unit) =
    setContent { CompositionLocalProvider(LocalDensity provides Density(1f), content = content) }

/**
 * Captures the tagged node as rendered. Pixel coordinates count from the node's top-left corner.
 */
fun ComposeContentTestRule.pixels(tag: String): PixelMap = onNodeWithTag(tag).captureToImage().toPixelMap()

/** A square PNG of one colour. */
fun png(color: java.awt.Color, side: Int = 4): ByteArray {
    // ARGB, so a colour with alpha keeps it in the encoded image.
    val image = BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB)
    // Fills the whole square, then releases the Graphics before encoding.
    image.createGraphics().apply { this.color = color; fillRect(0, 0, side, side); dispose() }
    // Encodes into memory and returns the PNG file bytes.
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** A painter of one colour with an intrinsic size. */
class SizedPainter(side: Float, private val color: Color) : Painter() {
    /**
     * Lets layouts such as Image size themselves to side by side pixels when no size is given.
     */
    override val intrinsicSize = Size(side, side)
    /**
     * Fills whatever area it is drawn into, not just its intrinsic size.
     */
    override fun DrawScope.onDraw() = drawRect(color)
}
