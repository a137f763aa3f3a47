package net.selnelix.shared

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class TextComposablesTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun showsTransformedTextParagraphsAndLinks() {
        val opened = mutableListOf<String>()
        rule.setContent {
            CompositionLocalProvider(LocalUriHandler provides object : UriHandler {
                override fun openUri(uri: String) { opened += uri }
            }) {
                Column {
                    BasicTextWithTransformation("123456", visualTransformation = OTPCodeVisualTransformation())
                    Paragraphs(text = "first\nsecond", style = TextStyle())
                    LinkableText(Strings.Onboarding.Splash.footnote, TextStyle(color = Color.Blue))
                    LinkableText("See [docs](https://d.example) or [help](https://h.example)", TextStyle(), linkButton = SimpleLinkTextButton(Color.Red) { opened += "custom $it" })
                }
            }
        }
        rule.onNodeWithText("123\u2009456").assertExists()
        rule.onNodeWithText("first").assertExists()
        rule.onNodeWithText("second").assertExists()
        rule.onNodeWithText("By signing in you agree to the ").assertExists()
        rule.onNodeWithText("Privacy Policy").performClick()
        rule.onNodeWithText("help").performClick()
        rule.onAllNodesWithText("[", substring = true).assertCountEquals(0)
        assertEquals(listOf(Strings.privacyUrl, "custom https://h.example"), opened)
    }

    @Test
    fun otpCodeSplitsOnceTheSplitIsReachedAndMapsOffsetsAcrossIt() {
        val otp = OTPCodeVisualTransformation()
        assertEquals("12", otp.filter(AnnotatedString("12")).text.text)
        assertEquals("123\u2009", otp.filter(AnnotatedString("123")).text.text)
        val mapping = otp.filter(AnnotatedString("123456")).offsetMapping
        assertEquals(2, mapping.originalToTransformed(2))
        assertEquals(5, mapping.originalToTransformed(4))
        assertEquals(4, mapping.transformedToOriginal(5))
    }
}
