/*
 * Converts a Compose locale to a java.util.Locale through its language tag.
 */
package net.selnelix.shared

import androidx.compose.ui.text.intl.Locale

fun Locale.toJavaLocale(): java.util.Locale = java.util.Locale.forLanguageTag(toLanguageTag())
