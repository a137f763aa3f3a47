/*
 * Renders read-only text after passing it through a VisualTransformation, then lays it out with
 * BasicText. Only the transformed text is kept from the filter result, so its offset mapping goes
 * unused because no cursor or selection exists here.
 */
package net.selnelix.shared

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun BasicTextWithTransformation(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    visualTransformation: VisualTransformation,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
) {
    // The filter runs again only when one of these three keys changes. Other parameters, such as
    // maxLines, go straight to BasicText.
    val transformedText = remember(text, style, visualTransformation) {
        visualTransformation.filter(AnnotatedString(text, style.toSpanStyle())).text
    }
    BasicText(
        text = transformedText,
        modifier = modifier,
        style = style,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
    )
}
