/*
 * Tests the text composables: transformed text, splitting into paragraphs, links parsed from
 * bracket syntax, where a link is placed, and the OTP code transformation's output and offset
 * mapping. The first test supplies its own UriHandler, so link clicks are recorded instead of
 * opened. textLayout reads the TextLayoutResult from a node's semantics so that character
 * positions can be compared with bounds.
 */
package net.selnelix.shared

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class TextComposablesTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun showsTransformedTextParagraphsAndLinks() {
        val opened = mutableListOf<String>()
        rule.setContent {
            // A recording UriHandler takes the place of the platform's handler for everything
            // inside.
            CompositionLocalProvider(LocalUriHandler provides object : UriHandler {
                override fun openUri(uri: String) { opened += uri }
            }) {
                Column {
                    // The six digits should be shown split in two by a thin space.
                    BasicTextWithTransformation("123456", visualTransformation = OTPCodeVisualTransformation())
                    Paragraphs(text = "first\nsecond", style = TextStyle())
                    LinkableText(Strings.Onboarding.Splash.footnote, TextStyle(color = Color.Blue))
                    // With a custom link button, a click calls that button's handler instead of
                    // the UriHandler, which the "custom" prefix in opened shows.
                    LinkableText("See [docs](https://d.example) or [help](https://h.example)", TextStyle(), linkButton = SimpleLinkTextButton(Color.Red) { opened += "custom $it" })
                }
            }
        }
        rule.onNodeWithText("123\u2009456").assertExists()
        rule.onNodeWithText("first").assertExists()
        rule.onNodeWithText("second").assertExists()
        rule.onNodeWithText("By signing in you agree to the ", substring = true).assertExists()
        rule.onNodeWithText("Privacy Policy").performClick()
        rule.onNodeWithText("help").performClick()
        // No bracket from the link syntax is left in any text that is shown.
        rule.onAllNodesWithText("[", substring = true).assertCountEquals(0)
        // The footnote's policy link goes through the provided UriHandler, and the custom button
        // reports its own URL.
        assertEquals(listOf(Strings.privacyUrl, "custom https://h.example"), opened)
    }

    private fun textLayout(text: String): TextLayoutResult {
        val results = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult adds the node's current layout to the list. single() then requires
        // exactly one result.
        rule.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results.single()
    }

    @Test
    fun aLinkFollowsTheTextBeforeItOnTheSameLine() {
        rule.setPixelContent {
            LinkableText("See [docs](https://d.example) now", TextStyle(), Modifier.testTag("text").width(300.dp))
        }
        val text = rule.onNodeWithTag("text").getBoundsInRoot()
        val link = rule.onNodeWithText("docs").getBoundsInRoot()
        // The link's click area reaches 3dp past its text on each side.
        assertEquals(textLayout("See docs now").getHorizontalPosition(4, true), (link.left - text.left).value + 3, 1f)
        // The tops match, so the link is on the same line as the text before it.
        assertEquals(text.top.value, link.top.value, 1f)
    }

    @Test
    fun transformedTextFollowsASwitchedTransformationAndKeepsItsAlignment() {
        var transformation: VisualTransformation by mutableStateOf(OTPCodeVisualTransformation())
        rule.setContent {
            BasicTextWithTransformation("123456", Modifier.width(300.dp), TextStyle(textAlign = TextAlign.Center), transformation)
        }
        // Centring the seven shown characters in 300dp leaves a positive left edge.
        assertTrue(textLayout("123\u2009456").getLineLeft(0) > 0f)
        transformation = PasswordVisualTransformation()
        // The new transformation is applied on recomposition, and six bullets replace the digits.
        rule.onNodeWithText("\u2022".repeat(6)).assertExists()
    }

    @Test
    fun otpCodeSplitsOnceTheSplitIsReachedAndMapsOffsetsAcrossIt() {
        val otp = OTPCodeVisualTransformation()
        assertEquals("12", otp.filter(AnnotatedString("12")).text.text)
        // Two digits get no separator. The thin space appears once a third digit is typed, and it
        // follows that digit.
        assertEquals("123\u2009", otp.filter(AnnotatedString("123")).text.text)
        val mapping = otp.filter(AnnotatedString("123456")).offsetMapping
        assertEquals(2, mapping.originalToTransformed(2))
        // For 123456, shown as 123, a thin space, then 456, offsets from 4 on shift by one. So
        // original 4 is shown at 5, and shown 5 maps back to 4.
        assertEquals(5, mapping.originalToTransformed(4))
        assertEquals(4, mapping.transformedToOriginal(5))
        // At the split, original 3 maps to 4, past the separator. Shown offsets 3 and 4, on either
        // side of the separator, both map back to 3.
        assertEquals(4, mapping.originalToTransformed(3))
        assertEquals(3, mapping.transformedToOriginal(3))
        assertEquals(3, mapping.transformedToOriginal(4))
    }
}
