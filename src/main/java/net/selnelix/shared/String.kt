package net.selnelix.shared

/**
 * This string with its "http://" or "https://" prefix removed, if any.
 */
val String.withoutHttpScheme: String
  get() = removePrefix("http://")
    .removePrefix("https://")

/**
 * True if this string contains any of the strings in [prefixes] at its start.
 */
fun String.startsWithAny(prefixes: List<String>, ignoreCase: Boolean = false): Boolean {
  // An empty prefixes list gives false.
  return prefixes.any { prefix ->
    startsWith(prefix, ignoreCase)
  }
}

/**
 * Creates a string with any character in [needles] replaced by [replacement].
 */
fun String.replacingAny(needles: List<Char>, replacement: String): String {
  var result = ""
  for (i in 0 until length) {
    val ourChar = this[i]
    // An empty replacement deletes matching characters. A longer one can make the result grow.
    val newChar = if (needles.contains(ourChar)) {
      replacement
    } else {
      ourChar
    }

    result += newChar
  }
  return result
}
