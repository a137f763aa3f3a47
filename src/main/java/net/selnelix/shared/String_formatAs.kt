package net.selnelix.shared

import java.text.DecimalFormat
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.pow

/**
 * Creates a string for the given value assuming that the input is a percentage [0, 1], with
 * a maximum fraction size of 1 digit.
 */
fun String.Companion.formatAsPercentage(value: Float): String {
  // The percent instance uses the default locale and multiplies by 100, so 0.125 becomes 12.5%.
  val format = DecimalFormat.getPercentInstance()
  format.minimumFractionDigits = 0
  format.maximumFractionDigits = 1
  return format.format(value)
}

/**
 * Appends common file-size suffixes to [bytes] and returns it as a string.
 */
fun String.Companion.formatAsFileSize(bytes: Long): String {
  // Zero and negative sizes both yield "0 B".
  if (bytes <= 0) {
    return "0 B"
  }

  // This is the floor of log base 1024. For 1536 it is 1, so the unit is KB and 1.5 is printed as
  // "2 KB".
  val digitGroups = (log10(bytes.toDouble()) / log10(1024.0)).toInt()
  val units = listOf("B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB")
  val suffix = units.getOrNull(digitGroups) ?: return "<out of bounds>"
  val value = bytes / 1024.0.pow(digitGroups)

  // Only show decimals for larger sizes (MB, GB, etc).
  val numDecimals = if (suffix == "B" || suffix == "KB") {
    0
  } else {
    1
  }
  val unrounded = format("%.${numDecimals}f", value.toFloat())

  // Hack to remove trailing decimals of all 0.
  val withoutTrailingDecimals = unrounded
    .removeSuffix(".0")

  return "$withoutTrailingDecimals $suffix"
}

/**
 * Formats [kbps] as a bitrate string; e.g. "10 Kbps" or "1.5 Mbps".
 */
fun String.Companion.formatAsBitrate(kbps: Float) = if (kbps < 1000f) {
  "${ceil(kbps).toInt()} Kbps"
} else {
  // 1500 kbps gives "1.5 Mbps". From 10 Mbps upward the value is rounded up, so 25300 gives "26
  // Mbps".
  val mbps = kbps / 1000f
  if (mbps < 10f) {
    format("%.1f Mbps", mbps)
  } else {
    "${ceil(mbps).toInt()} Mbps"
  }
}
