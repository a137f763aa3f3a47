package net.selnelix.shared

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
