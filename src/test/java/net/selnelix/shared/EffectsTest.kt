/*
 * Tests the shared visual and composition helpers: the scrim's dimming and greying, a looping
 * float animation, window content visibility, the light and dark override, remembered helpers, and
 * modifier and deferral utilities. Each test builds content through the compose rule and changes
 * snapshot state from the test thread. It then lets the rule settle, either with waitForIdle or by
 * stepping the main clock by hand with autoAdvance turned off. Pixel tests use setPixelContent, so
 * a sampled coordinate equals a dp offset.
 */
package net.selnelix.shared

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class EffectsTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun scrimDimsAndDesaturatesItsContent() {
        val state = ScrimState()
        var provided: ScrimState? = null
        rule.setPixelContent {
            Scrim(state) {
                provided = LocalScrimState.current
                Box(Modifier.testTag("content").size(20.dp).background(Color.Red))
            }
        }
        assertSame(state, provided)
        // With the state untouched, the red box shows through as pure red, so the default scrim
        // neither dims nor greys.
        assertEquals(Color.Red, rule.pixels("content")[10, 10])
        // Saturation 0 should leave only grey, meaning equal red, green and blue at the sampled
        // pixel.
        state.saturation = 0f
        rule.waitForIdle()
        rule.pixels("content")[10, 10].let { assertTrue("$it", it.red == it.green && it.green == it.blue) }
        state.saturation = 1f
        // Half-transparent black over pure red should give red near 0.5 and green exactly 0, which
        // shows the tint is applied with saturation back at 1.
        state.color = Color.Black.copy(alpha = 0.5f)
        rule.waitForIdle()
        rule.pixels("content")[10, 10].let { assertTrue("$it", it.red in 0.4f..0.6f && it.green == 0f) }
    }

    @Test
    fun loopingAnimationRunsFromWhereItIsAndStops() {
        var running by mutableStateOf(true)
        var value = -1f
        // With autoAdvance off, only the explicit advanceTimeBy calls move frame time, so each
        // sample matches an exact elapsed time.
        rule.mainClock.autoAdvance = false
        rule.setContent { value = animateLoopingFloatAsState(running, durationMillis = 1000).value }
        rule.mainClock.advanceTimeBy(500)
        assertEquals(0.5f, value, 0.05f)
        // After 500ms of a 1000ms loop the value is about 0.5. After 1100ms in total it has
        // wrapped round to about 0.1 rather than stopping at 1.
        rule.mainClock.advanceTimeBy(600)
        assertEquals(0.1f, value, 0.05f)
        running = false
        rule.mainClock.advanceTimeBy(300)
        // Once running is false, the value read after 300ms must hold for the next 300ms. The test
        // only requires that it stops where it is, not that it returns to 0.
        val stopped = value
        rule.mainClock.advanceTimeBy(300)
        assertEquals(stopped, value)
    }

    @Test
    fun windowContentKeepsItsSpaceWhileHiddenAndReportsVisibility() {
        var visible by mutableStateOf(false)
        val reports = mutableListOf<Boolean>()
        rule.setPixelContent {
            AnimatedVisibilityForWindowContent(
                Modifier.testTag("window"), visible = visible,
                enter = fadeIn(tween(100)), exit = fadeOut(tween(100)),
                onContentVisibilityChanged = { reports += it },
            ) { Box(Modifier.size(30.dp)) }
        }
        // Even while hidden, the window keeps the 30dp child's width, so its right edge is at
        // 30dp.
        assertEquals(30.dp, rule.onNodeWithTag("window").getUnclippedBoundsInRoot().right)
        visible = true
        rule.waitForIdle()
        visible = false
        rule.waitForIdle()
        // Exactly one report per real change: true on show and false after the exit fade, with
        // nothing reported for the initial hidden state.
        assertEquals(listOf(true, false), reports)
        assertEquals(30.dp, rule.onNodeWithTag("window").getUnclippedBoundsInRoot().right)
    }

    @Test
    fun lightDarkThemeOverridesTheSystem() {
        val seen = mutableListOf<Boolean>()
        rule.setContent {
            // Each provider forces the theme whatever the system says. The recorded values are
            // dark inside Dark, then not dark and light inside Light.
            CompositionLocalProvider(LocalLightDarkTheme provides LightDarkTheme.Dark) { seen += isDarkTheme() }
            CompositionLocalProvider(LocalLightDarkTheme provides LightDarkTheme.Light) { seen += isDarkTheme(); seen += isLightTheme() }
        }
        assertEquals(listOf(true, false, true), seen)
    }

    @Test
    fun composeHelpersKeepAndReleaseWhatTheySay() {
        var items by mutableStateOf(listOf("a", "b"))
        var value by mutableStateOf(1)
        var shown by mutableStateOf(true)
        val states = mutableMapOf<String, MutableList<Any>>()
        var disposed = 0
        var debounced = 0
        var prior: Int? = -1
        rule.mainClock.autoAdvance = false
        rule.setContent {
            val item = movableContentItems(items) { name -> states.getOrPut(name) { mutableListOf() } += remember { Any() } }
            Column { items.forEach { item(it) } }
            if (shown) OnDispose { disposed++ }
            debounced = rememberDebounced(value, 500)
            prior = rememberPrior(value)
        }
        // One frame composes everything. The debounced value starts at once at the initial value,
        // and rememberPrior has no earlier value, hence null.
        rule.mainClock.advanceTimeByFrame()
        assertEquals(1, debounced)
        assertNull(prior)
        items = listOf("b", "a")
        value = 2
        shown = false
        // After 100ms the 500ms debounce has not elapsed, so debounced stays 1. Meanwhile prior
        // reports the earlier value 1, and the removed OnDispose has run once.
        rule.mainClock.advanceTimeBy(100)
        assertEquals(1, debounced)
        assertEquals(1, prior)
        assertEquals(1, disposed)
        // Each name must still hold a single remembered object after the reorder, so movable
        // content kept its state instead of remembering a new Any.
        assertTrue(states.values.all { it.distinct().size == 1 })
        // Past the 500ms window, the debounced value catches up to 2.
        rule.mainClock.advanceTimeBy(500)
        assertEquals(2, debounced)
    }

    @Test
    fun modifierAndDeferHelpers() {
        val base = Modifier.alpha(0.5f)
        // assertSame checks that thenIf(false) and thenIfNotNull(null) return the very same
        // modifier instance, not merely an equal one.
        assertSame(base, base.thenIf(false) { it.alpha(0.1f) })
        assertSame(base, base.thenIfNotNull(null as Float?) { m, a -> m.alpha(a) })
        assertEquals(base.alpha(0.1f), base.thenIfNotNull(0.1f) { m, a -> m.alpha(a) })
        val order = mutableListOf<Int>()
        // Deferred blocks run in reverse order of registration even when the body throws.
        // runCatching absorbs the error so that the order can be checked.
        runCatching { withDefer { defer -> defer { order += 1 }; defer { order += 2 }; error("fails") } }
        assertEquals(listOf(2, 1), order)
        // With nothing deferred, withDefer returns the body's value.
        assertEquals(3, withDefer { 3 })
    }
}
