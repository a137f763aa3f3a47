/*
 * Unit tests for the shared colour, text-tracking and geometry helpers and for the
 * preferred-alignment popup position provider. Colours are compared within 0.01 per channel,
 * because conversions through HSL, HSV and LAB are not exact.
 */
package net.selnelix.shared

import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ColorAndGeometryTest {
    /**
     * All four channels, alpha included, must be within 0.01.
     */
    private fun assertClose(expected: Color, actual: Color) =
        assertTrue("$actual", listOf(expected.red - actual.red, expected.green - actual.green, expected.blue - actual.blue, expected.alpha - actual.alpha).all { kotlin.math.abs(it) < 0.01f })

    @Test
    fun adjustsColours() {
        // 0.8 × 0.5 = 0.4: the alpha is multiplied, not replaced.
        assertEquals(0.4f, Color.Red.copy(alpha = 0.8f).multiplyingAlpha(0.5f).alpha, 0.001f)
        // Pure red has HSL lightness 0.5, so setting it to 0.25 halves the channel to (0.5, 0, 0).
        assertClose(Color(0.5f, 0f, 0f), Color.Red.mapHSL { it.copy(l = 0.25f) })
        // Halving the HSV value halves blue, and alpha 0.5 passes through unchanged.
        assertClose(Color(0f, 0f, 0.5f, 0.5f), Color.Blue.copy(alpha = 0.5f).mapHSV { it.copy(v = 0.5f) })
        assertClose(Color.Black, Color.White.mapLAB { it.copy(l = 0f) })
        // Out of the sRGB gamut, the result is clamped into it.
        assertClose(Color(1f, 0f, 1f), Color.Magenta.mapLAB { it.copy(a = 500f) }.copy(green = 0f))
    }

    @Test
    fun aGreysUndefinedHueStaysGreyWhateverTheSaturation() {
        // A grey has zero saturation and no defined hue, so raising s must not tint it.
        assertClose(Color.Gray, Color.Gray.mapHSV { it.copy(s = 1f) })
    }

    @Test
    fun tracksLettersPerFontFamily() {
        val family = FontFamily.Serif
        // The tracking here is size / 10, so 20sp adds 2sp.
        family.dynamicTracking = { size: TextUnit -> (size.value / 10).sp }
        try {
            // 0.1em at 20sp is 2sp, plus 2sp of tracking gives 4sp; the next line gives 1sp + 2sp
            // = 3sp, and with no spacing the tracking alone gives 2sp.
            assertEquals(4.sp, TextStyle(fontFamily = family, fontSize = 20.sp, letterSpacing = 0.1.em).applyingDynamicFontTracking().letterSpacing)
            assertEquals(3.sp, TextStyle(fontFamily = family, fontSize = 20.sp, letterSpacing = 1.sp).applyingDynamicFontTracking().letterSpacing)
            assertEquals(2.sp, TextStyle(fontFamily = family, fontSize = 20.sp).applyingDynamicFontTracking().letterSpacing)
            // A family without dynamicTracking keeps its letter spacing untouched, still in em.
            assertEquals(0.1.em, TextStyle(fontFamily = FontFamily.Monospace, letterSpacing = 0.1.em).applyingDynamicFontTracking().letterSpacing)
        } finally {
            // dynamicTracking is set on the shared Serif family object, so it is cleared in
            // finally to keep it from leaking into other tests.
            family.dynamicTracking = null
        }
    }

    @Test
    fun sizesFitFillAndClamp() {
        // Fitting 100×50 into 50×50 scales it by 0.5 to 50×25; the fill scale is the larger of
        // 50/100 and 50/50, which is 1.
        assertEquals(Size(50f, 25f), Size(100f, 50f).aspectFit(Size(50f, 50f)))
        assertEquals(1f, Size(100f, 50f).aspectFillScale(Size(50f, 50f)), 0f)
        // The ratio 100/400 = 0.25 is below 0.5, so the width grows to 200; 400×100 has ratio 4
        // and its height grows to 200; 1:1 is in range and stays the same. The smaller side is
        // always enlarged, never the larger one shrunk.
        assertEquals(Size(200f, 400f), Size(100f, 400f).aspectRatioClamp(0.5f, 2f))
        assertEquals(Size(400f, 200f), Size(400f, 100f).aspectRatioClamp(0.5f, 2f))
        assertEquals(Size(100f, 100f), Size(100f, 100f).aspectRatioClamp(0.5f, 2f))
    }

    @Test
    fun geometry() {
        val rect = DpRect(10.dp, 20.dp, 30.dp, 50.dp)
        assertEquals(DpRect(15.dp, 25.dp, 35.dp, 55.dp), rect.translate(DpOffset(5.dp, 5.dp)))
        // Containment is inclusive of the edges, so a rect contains itself but not a copy shifted
        // by 1dp.
        assertTrue(rect.contains(rect))
        assertFalse(rect.contains(rect.translate(DpOffset(1.dp, 0.dp))))
        // A single unspecified edge makes the whole rect unspecified.
        assertFalse(DpRect(0.dp, 0.dp, androidx.compose.ui.unit.Dp.Unspecified, 1.dp).isSpecified)
        assertTrue(1.dp.isWithinDistance(2.dp, 2.dp))
        assertFalse(1.dp.isWithinDistance(1.dp, 2.dp))
        // At density 2, 1.5dp becomes 3 pixels and 2.4dp becomes 4.8, rounded to 5.
        assertEquals(IntSize(3, 5), DpSize(1.5.dp, 2.4.dp).roundToPx(androidx.compose.ui.unit.Density(2f)))
        // 1.6 rounds to 2 and 2.5 rounds up to 3.
        assertEquals(IntSize(2, 3), Size(1.6f, 2.5f).roundedToIntSize())
        // Pixels are divided by the density: 10, 20, 30, 40 at density 2 give 5, 10, 15, 20 dp.
        assertEquals(DpRect(5.dp, 10.dp, 15.dp, 20.dp), IntRect(10, 20, 30, 40).toDpRect(androidx.compose.ui.unit.Density(2f)))
        val path = Path().apply { addRect(Rect(0f, 0f, 10f, 10f)) }
        // offset returns a moved path, and the next line shows that the original path keeps its
        // bounds.
        assertEquals(Rect(5f, 5f, 15f, 15f), path.offset(Offset(5f, 5f)).getBounds())
        assertEquals(Rect(0f, 0f, 10f, 10f), path.getBounds())
    }

    private val window = IntSize(200, 200)
    /**
     * The popup is 40×20 inside a 200×200 window.
     */
    private fun position(alignment: BiasAlignment, anchor: IntRect, direction: LayoutDirection = LayoutDirection.Ltr) =
        PreferredAlignmentPopupPositionProvider(alignment).calculatePosition(anchor, window, direction, IntSize(40, 20))

    @Test
    fun popupSitsAgainstItsAnchorAtThePreferredAlignment() {
        val anchor = IntRect(80, 80, 120, 100)
        // Bias (0, 1) centres the popup under the anchor: its centre is 100, so x = 100 − 20 = 80,
        // and y is the anchor's bottom, 100.
        assertEquals(IntOffset(80, 100), position(BiasAlignment(0f, 1f), anchor))
        // Bias (1, −1) puts the popup after the anchor's right edge, x = 120, and above it, y = 80
        // − 20 = 60.
        assertEquals(IntOffset(120, 60), position(BiasAlignment(1f, -1f), anchor))
        // In RTL the horizontal bias is mirrored, so the popup goes before the anchor: 80 − 40 =
        // 40.
        assertEquals(IntOffset(40, 60), position(BiasAlignment(1f, -1f), anchor, LayoutDirection.Rtl))
    }

    @Test
    fun popupFlipsAtTheWindowEdgeAndStaysInside() {
        // Below the anchor would leave the window at the bottom, so it goes above.
        assertEquals(IntOffset(80, 160), position(BiasAlignment(0f, 1f), IntRect(80, 180, 120, 200)))
        // After the anchor would leave it on the right, so it goes before.
        assertEquals(IntOffset(130, 90), position(BiasAlignment(1f, 0f), IntRect(170, 90, 190, 110)))
        // Centred on an anchor at the edge, it is moved inside.
        assertEquals(IntOffset(0, 0), position(BiasAlignment(0f, 0f), IntRect(-10, -10, 10, 10)))
    }
}
