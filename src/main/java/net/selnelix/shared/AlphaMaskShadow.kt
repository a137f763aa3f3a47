/*
 * Draws a soft, tinted shadow shaped like the content's own pixels. The content is composed twice:
 * first as a shadow copy, then normally on top. The shadow copy is shifted by the offsets,
 * recolored by a color matrix and blurred. Where blur is unsupported or the color is transparent,
 * only the plain content is drawn.
 */
package net.selnelix.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.toRect
import kotlin.math.abs

@Composable
fun AlphaMaskShadow(
  modifier: Modifier = Modifier,
  color: Color = Color.Black,
  radius: Dp = 0.dp,
  offsetX: Dp = 0.dp,
  offsetY: Dp = 0.dp,
  contentAlignment: Alignment = Alignment.Center,
  content: @Composable BoxScope.() -> Unit,
) {
  // Kept in remember so the support check runs once, not on every recomposition.
  val isBlurSupported = remember {
    BlurEffect(0f, 0f).isSupported()
  }
  // Gives the blur and the shift room so the shadow is not clipped; for example, radius 8dp and
  // offsetX -4dp give 12dp of horizontal padding.
  val padding = PaddingValues(horizontal = radius + abs(offsetX.value).dp, vertical = radius + abs(offsetY.value).dp)
  Box(
    modifier = modifier,
    contentAlignment = contentAlignment,
  ) {
    if (isBlurSupported && color != Color.Transparent) {
      Box(
        modifier = Modifier
          .offset(offsetX, offsetY)
          .outset(padding)
          .drawWithContent {
            val shadowColorMatrix = shadowColorMatrix(color)
            val colorFilter = ColorFilter.colorMatrix(shadowColorMatrix)
            val paint = Paint().apply { this.colorFilter = colorFilter }
            val canvas = drawContext.canvas
            val size = this.size.toRect()
            try {
              // The layer's paint applies the color filter when the layer is composited at
              // restore, and finally keeps the save and restore balanced if drawing throws.
              canvas.saveLayer(size, paint)
              this.drawContent()
            } finally {
              canvas.restore()
            }
          }
          .blur(radius, BlurredEdgeTreatment.Unbounded)
          .padding(padding),
        contentAlignment = Alignment.TopStart,
      ) {
        content()
      }
    }

    // Composed after the shadow copy, so it draws on top of it.
    content()
  }
}

// Paints every pixel in the shadow color, scaling its alpha by the color's alpha.
private fun shadowColorMatrix(color: Color) = ColorMatrix().apply {
  this[0, 0] = 0f
  this[1, 1] = 0f
  this[2, 2] = 0f
  // Offsets use the 0–255 scale, so red 0.5 makes every output pixel's red about 127.5, whatever
  // the source red was.
  this[0, 4] = color.red * 255
  this[1, 4] = color.green * 255
  this[2, 4] = color.blue * 255
  this[3, 3] = color.alpha
}
