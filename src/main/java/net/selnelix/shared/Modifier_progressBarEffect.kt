/*
 * Draws a horizontal progress bar behind a composable and recolours the composable's content
 * separately in each region of the bar. The left part, size.width times progress wide, gets
 * progressBackground and has its content tinted with progressContentTint. The rest gets
 * leftoverBackground and shows the content unchanged. The content is drawn twice, each time into a
 * layer bounded to one region. The Color overload wraps each colour in SolidColor and delegates.
 */
package net.selnelix.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer

public fun Modifier.progressBarEffect(
  progress: Float = 0f,
  leftoverBackground: Brush,
  progressBackground: Brush,
  progressContentTint: Brush,
  progressContentAlphaMultiplier: Float = 1f,
): Modifier = graphicsLayer {
  // Offscreen compositing renders this node into its own buffer first, so the layers and blending
  // below work on that buffer before it is drawn onto what lies underneath.
  compositingStrategy = CompositingStrategy.Offscreen
}.drawWithCache {
  // progress is used unclamped: at 0.5 on a node 200 wide, the progress rect spans 0..100 and the
  // leftover rect spans 100..200.
  val progressRect = size
    .copy(width = size.width * progress)
    .toRect()
  val leftoverRect = Rect(
    topLeft = progressRect.topRight,
    bottomRight = size.toRect().bottomRight,
  )
  // The colour matrix scales alpha by progressContentAlphaMultiplier when the layer is composited
  // back, so a value of 0.5 draws the tinted content at half opacity.
  val progressPaint = Paint().also {
    it.colorFilter = ColorFilter.colorMatrix(
      ColorMatrix().also { it.setAlphaScale(progressContentAlphaMultiplier) },
    )
  }

  onDrawWithContent {
    drawRect(brush = progressBackground, size = progressRect.size)
    drawRect(
      brush = leftoverBackground,
      topLeft = leftoverRect.topLeft,
      size = leftoverRect.size,
    )

    drawContext.canvas.apply {
      try {
        // The layer bounds limit the content to the progress region. SrcIn then keeps the tint
        // only where content pixels exist, giving those pixels the tint's colour. restore in
        // finally balances the save.
        saveLayer(progressRect, progressPaint)
        drawContent()
        drawRect(
          brush = progressContentTint,
          size = progressRect.size,
          blendMode = BlendMode.SrcIn,
        )
      } finally {
        restore()
      }
    }

    val leftoverPaint = Paint()
    drawContext.canvas.apply {
      try {
        // A default Paint composites the leftover layer as is, so the content there keeps its own
        // colours.
        saveLayer(leftoverRect, leftoverPaint)
        drawContent()
      } finally {
        restore()
      }
    }
  }
}

public fun Modifier.progressBarEffect(
  progress: Float = 0f,
  leftoverBackground: Color,
  progressBackground: Color,
  progressContentTint: Color,
  progressContentAlphaMultiplier: Float = 1f,
): Modifier = progressBarEffect(
  progress,
  leftoverBackground = SolidColor(leftoverBackground),
  progressBackground = SolidColor(progressBackground),
  progressContentTint = SolidColor(progressContentTint),
  progressContentAlphaMultiplier,
)

/**
 * Index 18 is row 3, column 3 of the row-major 4x5 matrix, the factor by which source alpha is
 * multiplied into output alpha.
 */
private fun ColorMatrix.setAlphaScale(scale: Float) {
  values[3 * 5 + 3] = scale
}
