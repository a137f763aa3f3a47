/*
 * Tests FilledRow, StackLayout, the outset modifiers, scaleContent and coerceAspectRatio, reading
 * the tagged nodes' bounds or sampling their pixels. All content goes through setPixelContent, so
 * the dp values in the assertions are whole pixel counts, and leftover-pixel rounding can be
 * checked exactly.
 */
package net.selnelix.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class LayoutTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Unclipped bounds, so a node that reaches outside its parent, as the outsets do, is measured
     * in full.
     */
    private fun bounds(tag: String): DpRect = rule.onNodeWithTag(tag).getUnclippedBoundsInRoot()

    @Test
    fun filledRowSplitsTheWidthAndGivesLeftoverPixelsToTheFirstChildren() {
        rule.setPixelContent {
            FilledRow(Modifier.width(100.dp), gap = 4.dp) {
                (0..2).forEach { Box(Modifier.testTag("$it")) }
            }
        }
        // 100dp minus two 4dp gaps leaves 92dp for three children: 30 each with 2 left over, one
        // each to the first two. That gives widths 31, 31 and 30 at lefts 0, 35 and 70.
        assertEquals(listOf(0.dp to 31.dp, 35.dp to 31.dp, 70.dp to 30.dp), (0..2).map { bounds("$it").let { b -> b.left to b.right - b.left } })
    }

    @Test
    fun filledRowNeverSqueezesAChildBelowItsMinimumWidth() {
        rule.setPixelContent {
            FilledRow(Modifier.width(40.dp)) {
                Box(Modifier.testTag("wide").width(30.dp))
                Box(Modifier.testTag("narrow"))
            }
        }
        // An even split of 40dp would give 20 each. The wide child keeps its 30dp and the other
        // still gets 20, so the row overflows rather than squeeze either child.
        assertEquals(listOf(30.dp, 20.dp), listOf("wide", "narrow").map { bounds(it).right - bounds(it).left })
    }

    @Test
    fun stackLayoutStacksSmallerCardsUpwardsUnderTheFirst() {
        val colors = listOf(Color.Red, Color.Green, Color.Blue)
        rule.setPixelContent {
            Box(Modifier.size(100.dp, 400.dp).testTag("stack")) {
                StackLayout { colors.forEachIndexed { i, c -> Box(Modifier.fillMaxSize().background(c).testTag("$i")) } }
            }
        }
        val cards = (0..2).map { bounds("$it") }
        // The first card takes 75 of the box's 100dp, and each later card is about three quarters
        // as wide as the one before it.
        assertEquals(listOf(75.dp, 56.dp, 42.dp), cards.map { it.right - it.left })
        assertEquals(0.dp, cards[2].top)
        // The last card sits at the very top and each earlier card lower down, so later cards
        // stack upwards.
        assertTrue(cards[0].top > cards[1].top && cards[1].top > cards[2].top)
        // Where the first two cards overlap, the first is drawn on top.
        val overlapY = (cards[0].top.value + 1).toInt()
        assertEquals(Color.Red, rule.pixels("stack")[50, overlapY])
    }

    @Test
    fun outsetsGrowTheChildPastItsSlot() {
        rule.setPixelContent {
            Column { Box(Modifier.size(100.dp)) {
                Box(Modifier.outset(8.dp).fillMaxSize().testTag("outset"))
            }
            Box(Modifier.size(100.dp)) {
                Box(Modifier.outsetParent(horizontal = 4.dp).fillMaxWidth().testTag("parent"))
            } }
        }
        // outset(8dp) with fillMaxSize grows the 100dp slot by 8 on every side, giving -8 to 108.
        assertEquals(DpRect((-8).dp, (-8).dp, 108.dp, 108.dp), bounds("outset"))
        // The second 100dp box starts at y 100 in the Column, and the horizontal-only outset
        // leaves the top where it is.
        assertEquals(100.dp, bounds("parent").top)
        // The row measures 8dp wider than its slot and is centred in it.
        assertEquals((-4).dp to 104.dp, bounds("parent").let { it.left to it.right })
    }

    @Test
    fun scaleContentFitsTheChildAndCoerceAspectRatioCropsIt() {
        rule.setPixelContent { Column {
            Box(Modifier.size(100.dp).background(Color.White).testTag("fit")) {
                Box(Modifier.scaleContent()) { Box(Modifier.size(200.dp, 100.dp).background(Color.Red)) }
            }
            Box(Modifier.coerceAspectRatio(0.5f, 2f).testTag("coerced")) {
                Box(Modifier.size(100.dp, 400.dp).background(Color.Blue))
            }
        } }
        val fit = rule.pixels("fit")
        // The 200 by 100 child is scaled by half to fit the 100dp width. It therefore covers only
        // the top half: red at (1,1) and (98,48), and white just below at y 52.
        assertEquals(Color.Red, fit[1, 1])
        assertEquals(Color.Red, fit[98, 48])
        assertEquals(Color.White, fit[50, 52])
        // The 100 by 400 child has a ratio of 0.25, below the 0.5 minimum, so the box is 200 by
        // 400. Blue at both side edges shows the child fills the whole width.
        assertEquals(DpRect(0.dp, 0.dp, 200.dp, 400.dp), rule.onNodeWithTag("coerced").getBoundsInRoot().let { DpRect(0.dp, 0.dp, it.right - it.left, it.bottom - it.top) })
        assertEquals(Color.Blue, rule.pixels("coerced")[5, 200])
        assertEquals(Color.Blue, rule.pixels("coerced")[195, 200])
    }
}
