/*
 * Pixel tests for the shared drawing modifiers and painters. Each subject is a tagged 40dp box, or
 * an Image, and single pixels are read to see where colour lands and where the box stays
 * transparent; the painters are built from solid-colour pieces so a pixel shows which piece was
 * drawn.
 */
package net.selnelix.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class DrawingTest {
    @get:Rule val rule = createComposeRule()

    /**
     * The tag comes first, so the pixels read for a tag cover the whole 40dp box together with the
     * modifier under test.
     */
    @Composable
    private fun Subject(tag: String, modifier: Modifier, content: @Composable () -> Unit = {}) =
        Box(Modifier.testTag(tag).size(40.dp).then(modifier)) { content() }

    @Test
    fun drawingModifiersPaintWhereTheySay() {
        rule.setPixelContent {
            Column {
                Subject("foreground", Modifier.foreground(Color.Red)) { Box(Modifier.size(20.dp).background(Color.Blue)) }
                Subject("progress", Modifier.progressBarEffect(0.25f, Color.Gray, Color.Green, Color.White))
                Subject("stroke", Modifier.stroke(Color.Red, RectangleShape, width = 2.dp))
                Subject("innerEdge", Modifier.strokeInnerEdge(BorderStroke(2.dp, Color.Red), start = true))
                Subject("inset", Modifier.insetBackground(PaddingValues(10.dp), Color.Red))
                Subject("dotted", Modifier.dottedOutline(RectangleShape, width = 4.dp, color = Color.Red))
                // The 40dp box starts at 10; the ring ends 2dp before it, at 8, and is 4dp wide,
                // starting at 4, so x = 6 is red, x = 9 lies in the gap and x = 30 lies inside the
                // box.
                Box(Modifier.testTag("outer").size(60.dp)) {
                    Box(Modifier.align(Alignment.Center).size(40.dp).outerStroke(Color.Red, RectangleShape, width = 4.dp, offset = 2.dp))
                }
                AlphaMaskShadow(Modifier.testTag("shadow").size(40.dp), radius = 4.dp) { Box(Modifier.size(20.dp).background(Color.Red)) }
                AlphaMaskShadow(Modifier.testTag("offset").size(40.dp), offsetX = 4.dp, offsetY = 4.dp) { Box(Modifier.size(20.dp).background(Color.Red)) }
            }
        }
        // The foreground paints red only where the content draws: (5, 5) lies over the 20dp blue
        // child, while (30, 30) lies outside it and stays transparent.
        rule.pixels("foreground").let { assertEquals(Color.Red, it[5, 5]); assertEquals(0f, it[30, 30].alpha) }
        // Progress 0.25 of 40 fills the first 10 pixels green, so x = 5 is green and x = 30 shows
        // the grey track.
        rule.pixels("progress").let { assertEquals(Color.Green, it[5, 20]); assertEquals(Color.Gray, it[30, 20]) }
        // The 2dp stroke lies inside the bounds: x = 1 is red and x = 2 is already clear.
        rule.pixels("stroke").let { assertEquals(Color.Red, it[1, 20]); assertEquals(0f, it[2, 20].alpha) }
        // With start = true only the start edge is stroked, so the end side at x = 38 stays clear.
        rule.pixels("innerEdge").let { assertEquals(Color.Red, it[1, 20]); assertEquals(0f, it[38, 20].alpha) }
        // A 10dp inset leaves (5, 5) clear and fills (20, 20) red.
        rule.pixels("inset").let { assertEquals(0f, it[5, 5].alpha); assertEquals(Color.Red, it[20, 20]) }
        // Dots leave gaps, so the test only asks for some red pixel in the top row and a clear
        // interior.
        rule.pixels("dotted").let { px ->
            assertTrue((0 until 40).any { px[it, 0] == Color.Red })
            assertEquals(0f, px[20, 20].alpha)
        }
        // A 4dp ring, 2dp away from the 40dp box centred at 10dp.
        rule.pixels("outer").let { assertEquals(Color.Red, it[6, 30]); assertEquals(0f, it[9, 30].alpha); assertEquals(0f, it[30, 30].alpha) }
        // The content stays red at the centre; at x = 31, outside the red child, the blurred
        // shadow leaves a dark pixel with partial alpha and almost no red.
        rule.pixels("shadow").let { px ->
            assertEquals(Color.Red, px[20, 20])
            val beside = px[31, 20]
            assertTrue("$beside", beside.alpha > 0.1f && beside.red < 0.1f)
        }
        // With an offset and no radius, the shadow is solid black at (32, 32), while (8, 8) is
        // untouched.
        rule.pixels("offset").let { assertEquals(Color.Black, it[32, 32]); assertEquals(0f, it[8, 8].alpha) }
    }

    @Test
    fun paintersTintLayerAndPickTheirResolution() {
        val base = ColorPainter(Color.Red)
        val layered = LayerPainter(SizedPainter(10f, Color.Red), SizedPainter(20f, Color.Blue))
        // LayerPainter takes its intrinsic width from the first layer, 10, not 20.
        assertEquals(10f, layered.intrinsicSize.width)
        val resolutions = MultiResolutionPainter(listOf(SizedPainter(64f, Color.Red), SizedPainter(256f, Color.Blue), SizedPainter(128f, Color.Green)))
        var untinted: Any? = null
        rule.setPixelContent {
            Column {
                // The brush replaces the base painter's colour, so the red square is drawn blue.
                Image(BrushPainter(base, SolidColor(Color.Blue)), null, Modifier.testTag("tinted").size(20.dp))
                Image(rememberColorPainter(base, Color.Green as Color?), null, Modifier.testTag("colored").size(20.dp))
                untinted = rememberColorPainter(base, null as Color?)
                Image(layered, null, Modifier.testTag("layered").size(20.dp))
                Image(rememberLayerPainter(null, base), null, Modifier.testTag("remembered").size(20.dp))
                Image(resolutions, null, Modifier.testTag("200").size(200.dp))
                Image(resolutions, null, Modifier.testTag("30").size(30.dp))
            }
        }
        assertEquals(Color.Blue, rule.pixels("tinted")[10, 10])
        assertEquals(Color.Green, rule.pixels("colored")[10, 10])
        // A null colour returns the base painter itself, with no wrapper.
        assertSame(base, untinted)
        // Later layers draw on top, so the blue layer hides the red one.
        assertEquals(Color.Blue, rule.pixels("layered")[10, 10])
        // A null layer is skipped, leaving only the red base.
        assertEquals(Color.Red, rule.pixels("remembered")[10, 10])
        assertEquals(Color.Green, rule.pixels("200")[100, 100])
        assertEquals(Color.Blue, rule.pixels("30")[15, 15])
    }
}
