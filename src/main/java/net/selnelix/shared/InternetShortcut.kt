package net.selnelix.shared

import io.ktor.http.Url

/**
 * A link with an optional title, as pasted or dropped by a person.
 */
data class InternetShortcut(
    val url: Url,
    val title: String?,
) {
    companion object
}
