/*
 * Tests the shared input helpers: key press matching, focus control, disabled content, a toggle
 * switch and pointer activity tracking. Input goes to tagged nodes through the rule's
 * performKeyInput, performClick, performTouchInput and performMouseInput. Results are recorded in
 * local lists or variables and read after the rule settles. The switch tests share the checked
 * state, the changes list and the last progress as fields, which setSwitch wires into one
 * BasicToggleSwitch. JUnit makes a new instance for each test, so these fields start over every
 * time.
 */
package net.selnelix.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsNotFocused
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.withKeyDown
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/**
 * The key and mouse injection helpers used below need this opt-in.
 */
@OptIn(ExperimentalTestApi::class)
class InputTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun keyPressesMatchTheirKeyPhaseAndModifiers() {
        val presses = mutableListOf<String>()
        rule.setContent {
            // The outer Box handles P in the preview phase and consumes it by returning true.
            // Preview runs before the child's own handlers, so the record holds "preview" and
            // never "P".
            Box(Modifier.onPreviewKeyPress(Key.P) { presses += "preview"; true }) {
                Box(
                    Modifier.testTag("keys").size(10.dp)
                        .onKeyPress(Key.S) { presses += "S"; true }
                        .onKeyPress(Key.A, ctrlPressed = null) { presses += "A"; true }
                        .onKeyPress(Key.P) { presses += "P"; true }
                        .onKeyPress(Key.D, enabled = false) { presses += "D"; true }
                        .focusable()
                )
            }
        }
        rule.onNodeWithTag("keys").requestFocus().performKeyInput {
            pressKey(Key.S)
            withKeyDown(Key.CtrlLeft) { pressKey(Key.S); pressKey(Key.A) }
            pressKey(Key.A)
            pressKey(Key.P)
            pressKey(Key.D)
        }
        // Five presses give four entries. S fires alone, but Ctrl+S does not match the plain
        // onKeyPress(Key.S). A fires both with and without Ctrl because ctrlPressed is null. D
        // never fires because that handler is disabled.
        assertEquals(listOf("S", "A", "A", "preview"), presses)
    }

    @Test
    fun focusFollowsAutoFocusBlockersAndContainers() {
        var blocked by mutableStateOf(true)
        var seenBlocked: Boolean? = null
        rule.setContent {
            Column {
                BasicTextField("", {}, Modifier.testTag("auto").autoFocus())
                FocusBlocker(focusable = !blocked) {
                    seenBlocked = LocalFocusBlocked.current
                    Box(Modifier.testTag("blocked").size(10.dp).focusable())
                }
                FocusContainer {
                    Column { (1..2).forEach { Box(Modifier.testTag("inner$it").size(10.dp).focusable()) } }
                }
                FocusContainer(Modifier.offset(5.dp), enabled = true) { Box(Modifier.testTag("offset").size(10.dp)) }
            }
        }
        // autoFocus gives the text field focus on first composition, with no request from the
        // test.
        rule.onNodeWithTag("auto").assertIsFocused()
        // With focusable false, FocusBlocker publishes true in LocalFocusBlocked and refuses focus
        // to its children.
        assertEquals(true, seenBlocked)
        rule.onNodeWithTag("blocked").requestFocus().assertIsNotFocused()
        // Flipping blocked recomposes the blocker. The next requestFocus then succeeds, and the
        // local reads false.
        blocked = false
        rule.onNodeWithTag("blocked").requestFocus().assertIsFocused()
        assertEquals(false, seenBlocked)
        rule.onNodeWithTag("inner1").requestFocus().performKeyInput { pressKey(Key.DirectionDown) }
        rule.onNodeWithTag("inner2").assertIsFocused()
        rule.onNodeWithTag("inner2").performKeyInput { pressKey(Key.DirectionDown) }
        // Down moves from inner1 to inner2 inside the container, but from the last child it does
        // nothing, so arrow keys never take focus out of a FocusContainer.
        rule.onNodeWithTag("inner2").assertIsFocused()
        // The enabled overload applies its modifier once.
        rule.onNodeWithTag("offset").assertLeftPositionInRootIsEqualTo(5.dp)
    }

    /**
     * Puts focusable boxes before and after the content, so a test can tell which way focus left
     * it.
     */
    private fun setBetweenBeforeAndAfter(content: @Composable () -> Unit) = rule.setContent {
        Column {
            Box(Modifier.testTag("before").size(10.dp).focusable())
            content()
            Box(Modifier.testTag("after").size(10.dp).focusable())
        }
    }

    /**
     * Focuses the tagged node, then presses Tab while Shift is held down.
     */
    private fun shiftTab(tag: String) =
        rule.onNodeWithTag(tag).requestFocus().performKeyInput { withKeyDown(Key.ShiftLeft) { pressKey(Key.Tab) } }

    @Test
    fun shiftTabLeavesAFocusContainerBackwards() {
        setBetweenBeforeAndAfter {
            FocusContainer { Row { listOf("A", "B").forEach { Box(Modifier.testTag(it).size(10.dp).focusable()) } } }
        }
        // From B, the last child, one Shift+Tab leaves the container for the box before it, rather
        // than stepping back to A.
        shiftTab("B")
        rule.onNodeWithTag("before").assertIsFocused()
    }

    @Test
    fun tabAndShiftTabPassDisabledContentWithOneButton() {
        setBetweenBeforeAndAfter {
            DisabledContent(disabled = true) { Box(Modifier.testTag("button").size(10.dp).clickable {}) }
        }
        // Disabled content offers no Tab stop. Tab from before reaches after, and Shift+Tab from
        // after reaches before, skipping the clickable button both ways.
        rule.onNodeWithTag("before").requestFocus().performKeyInput { pressKey(Key.Tab) }
        rule.onNodeWithTag("after").assertIsFocused()
        shiftTab("after")
        rule.onNodeWithTag("before").assertIsFocused()
    }

    @Test
    fun disabledContentTakesNoClicksAndSaysSo() {
        var disabled by mutableStateOf(true)
        var clicks = 0
        var seenDisabled: Boolean? = null
        rule.setContent {
            DisabledContentWithAppearance(disabled = disabled) {
                seenDisabled = LocalContentDisabled.current
                Box(Modifier.testTag("button").size(20.dp).clickable { clicks++ })
            }
        }
        // While disabled, the click is swallowed and the content sees LocalContentDisabled as
        // true.
        rule.onNodeWithTag("button").performClick()
        assertEquals(0, clicks)
        assertEquals(true, seenDisabled)
        // Enabling recomposes the content, so the same click is now counted and the local reads
        // false.
        disabled = false
        rule.onNodeWithTag("button").performClick()
        assertEquals(1, clicks)
        assertEquals(false, seenDisabled)
    }

    /**
     * Snapshot state, so setting it from the change callback recomposes the switch with the new
     * value.
     */
    private var checked by mutableStateOf(false)
    private val changes = mutableListOf<Boolean>()
    /**
     * The last progress seen by the handle content, -1 until the handle first composes.
     */
    private var progress = -1f

    /**
     * The track is 52dp wide and the handle 28dp. The handle is drawn at the offset its content
     * scope provides and copies that scope's progress into the field, which is why the field is
     * reached through this@InputTest.
     */
    private fun setSwitch() = rule.setPixelContent {
        BasicToggleSwitch(
            checked, { changes += it; checked = it }, Modifier.testTag("switch"),
            track = BasicToggleSwitch.Content(52.dp) { Box(Modifier.size(52.dp, 28.dp)) },
            handle = BasicToggleSwitch.Content(28.dp) { this@InputTest.progress = progress; Box(Modifier.offset(x = offset).size(28.dp)) },
        )
    }

    @Test
    fun toggleSwitchTogglesByClickAndSpaceButThrottlesRepeats() {
        setSwitch()
        rule.onNodeWithTag("switch").performClick()
        rule.waitForIdle()
        assertEquals(listOf(true), changes)
        // Once the animation settles, progress is 1 for checked.
        assertEquals(1f, progress)
        // Within 250ms of the last toggle, another is dropped.
        rule.onNodeWithTag("switch").performClick()
        rule.waitForIdle()
        assertEquals(listOf(true), changes)
        // Waits out the 250ms window with a real-time sleep, so the Space press that follows
        // counts as a new toggle.
        Thread.sleep(300)
        rule.onNodeWithTag("switch").requestFocus().performKeyInput { pressKey(Key.Spacebar) }
        rule.waitForIdle()
        assertEquals(listOf(true, false), changes)
        // Space toggles back to unchecked, and progress returns to 0.
        assertEquals(0f, progress)
    }

    @Test
    fun toggleSwitchFollowsADrag() {
        setSwitch()
        // A right swipe across the switch checks it, reporting once, with the handle at the far
        // end.
        rule.onNodeWithTag("switch").performTouchInput { swipeRight() }
        rule.waitForIdle()
        assertEquals(listOf(true), changes)
        assertEquals(1f, progress)
    }

    @Test
    fun pointerMovesAndScrollsAreRecentForAWhile() {
        val moves = MutableInteractionSource()
        val scrolls = MutableInteractionSource()
        var moved = false
        var scrolled = false
        rule.setContent {
            moved = moves.collectHasPointerRecentlyMovedAsState(500).value
            scrolled = scrolls.collectHasPointerRecentlyScrolledAsState(500).value
            Box(Modifier.testTag("area").size(50.dp).pointerMovable(true, moves).pointerScrollable(true, scrolls))
        }
        rule.waitForIdle()
        // The clock is stopped only after the first settle, so the initial composition runs
        // normally and the later time windows are stepped by hand.
        rule.mainClock.autoAdvance = false
        // One move and one scroll inside the area should mark both sources as recently active.
        rule.onNodeWithTag("area").performMouseInput { moveTo(center); moveBy(Offset(1f, 1f)); scroll(1f) }
        rule.mainClock.advanceTimeBy(100)
        assertTrue(moved && scrolled)
        // 700ms after the input, past the 500ms window, both flags must have fallen back to false.
        rule.mainClock.advanceTimeBy(600)
        assertFalse(moved || scrolled)
    }
}
