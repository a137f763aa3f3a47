/*
 * Turns free text, such as something pasted or dropped, into a link with an optional title,
 * returning null rather than throwing whenever the text is not a single http or https URL.
 */
package net.selnelix.shared

import io.ktor.http.Url

/**
 * A link with an optional title, as pasted or dropped by a person.
 */
data class InternetShortcut(
    val url: Url,
    val title: String?,
) {
    /**
     * Empty, so that fromUnknownText can be called as InternetShortcut.fromUnknownText.
     */
    companion object
}

/**
 * Attempts to parse the given text as an [InternetShortcut].
 * If text does not start with "http://" or "https://", or is not a valid internet shortcut url, returns null.
 */
fun InternetShortcut.Companion.fromUnknownText(unknownText: String, title: String? = null): InternetShortcut? {
    val validHeader = unknownText.startsWithAny(listOf("http://", "https://"), ignoreCase = true)
    if (!validHeader) return null
    // Text containing a space is treated as prose rather than a single URL and rejected before
    // parsing.
    if (unknownText.contains(' ')) return null
    // Any parse failure becomes null instead of propagating.
    val url = runCatching {
        Url(unknownText)
    }.getOrNull() ?: return null
    
    return InternetShortcut(url, title)
}
