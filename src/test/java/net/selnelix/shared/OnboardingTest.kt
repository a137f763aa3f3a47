/*
 * Runs onboarding end to end. ExampleApp is composed over a Core, and screens are driven by
 * clicking visible labels and replacing the text of the editable field. The final state is read
 * from core.state. signIn chains the splash, email and code steps, taking the code from the core's
 * last outbox entry, so the tests that call it begin on the profile step.
 */
package net.selnelix.shared

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import net.selnelix.example.ExampleApp
import net.selnelix.libblip.Core
import net.selnelix.libblip.authUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test

/** Onboarding as the example host joins it: its screens, driven through the stand-in core. */
class OnboardingTest {
    @get:Rule val rule = createComposeRule()
    private val core = Core()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * onNode needs exactly one match, so each step must show only one editable field. Replacing
     * rather than appending means a retyped field holds only the new text.
     */
    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    private fun signIn() {
        rule.setContent { ExampleApp(core) }
        click("Get started")
        type("ada@example.org")
        click("Send code")
        // Types the code the core recorded in its outbox for this sign-in.
        rule.onNode(hasSetTextAction()).performTextInput(core.outbox.last().code)
        click("Sign in")
    }

    @Test
    fun walksFromTheSplashToTheEnd() {
        signIn()
        type("Ada Lovelace")
        click("Continue")
        // Skips the three remaining steps. Afterwards onboarding state is cleared and the
        // signed-in user carries the email that was entered.
        repeat(3) { click("Skip") }
        rule.onNodeWithText("Ada Lovelace").assertExists()
        assertNull(core.state.value.onboarding)
        assertEquals("ada@example.org", core.state.value.authUser?.email)
    }

    @Test
    fun staysOnAStepWithItsErrorUntilTheInputIsRight() {
        rule.setContent { ExampleApp(core) }
        click("Get started")
        type("not an address")
        click("Send code")
        rule.onNodeWithText("That isn't an email address").assertExists()
        type("ada@example.org")
        click("Send code")
        // Picks a six-digit code that differs from the one sent, so the sign-in must fail.
        type("000000".takeIf { it != core.outbox.last().code } ?: "111111")
        click("Sign in")
        rule.onNodeWithText("That code isn't right").assertExists()
        click("Use another email")
        rule.onNodeWithText("Your email").assertExists()
        // Going back to the email step also clears the pending registration.
        assertNull(core.state.value.registration)
    }

    @Test
    fun profileNeedsAName() {
        signIn()
        click("Continue")
        rule.onNodeWithText("Enter your name").assertExists()
        // Continuing with no name keeps the profile step on screen along with its error.
        rule.onNodeWithText("Your profile").assertExists()
    }
}
