package net.selnelix.shared

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.TextStyle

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
 * [SimpleLinkTextButton] in the text's colour that opens the link.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LinkableText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    linkButton: LinkableTextButton = SimpleLinkTextButton(style.color, LocalUriHandler.current::openUri),
) {
    val spans = remember(text) { linkableSpans(text) }
    FlowRow(modifier = modifier) {
        spans.forEach { span ->
            when (span) {
                is LinkableSpan.Plain -> PlatformText(text = span.text, style = style)
                is LinkableSpan.Link -> linkButton.Composable(Modifier, span.text, span.dest, style)
            }
        }
    }
}
