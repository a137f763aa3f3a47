package net.selnelix.shared

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer

private sealed class LinkableSpan(
    val text: String
) {
    class Plain(text: String) : LinkableSpan(text)
    /**
     * Link pairs the visible text with its destination, while Plain carries text only.
     */
    class Link(
        text: String,
        val dest: String
    ) : LinkableSpan(text)
}

private val markdownLink = Regex("""\[([^\]]*)]\(([^)]*)\)""")

/**
 * Splits [text] at each "[text](url)" link: the text around the links becomes Plain spans.
 */
private fun linkableSpans(text: String): List<LinkableSpan> {
    val spans = mutableListOf<LinkableSpan>()
    var start = 0
    markdownLink.findAll(text).forEach { match ->
        if (match.range.first > start) spans += LinkableSpan.Plain(text.substring(start, match.range.first))
        spans += LinkableSpan.Link(match.groupValues[1], match.groupValues[2])
        start = match.range.last + 1
    }
    if (start < text.length) spans += LinkableSpan.Plain(text.substring(start))
    return spans
}

/**
 * Shows [text] with each "[text](url)" link drawn by [linkButton]; by default a
 * [SimpleLinkTextButton] in the text's colour that opens the link. The sentence is one text: each
 * link is inline content the size of its own text, so it follows the text before it on the same
 * line and wraps with it.
 */
@Composable
fun LinkableText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    linkButton: LinkableTextButton = SimpleLinkTextButton(style.color, LocalUriHandler.current::openUri),
) {
    val spans = remember(text) { linkableSpans(text) }
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val inlineContent = buildMap {
        spans.forEachIndexed { index, span ->
            if (span !is LinkableSpan.Link) return@forEachIndexed
            val size = textMeasurer.measure(span.text, style).size
            val placeholder = with(density) { Placeholder(size.width.toSp(), size.height.toSp(), PlaceholderVerticalAlign.TextCenter) }
            put("$index", InlineTextContent(placeholder) { linkButton.Composable(Modifier, span.text, span.dest, style) })
        }
    }
    BasicText(
        text = buildAnnotatedString {
            spans.forEachIndexed { index, span ->
                when (span) {
                    is LinkableSpan.Plain -> append(span.text)
                    is LinkableSpan.Link -> appendInlineContent("$index", span.text)
                }
            }
        },
        modifier = modifier,
        style = style,
        inlineContent = inlineContent,
    )
}
