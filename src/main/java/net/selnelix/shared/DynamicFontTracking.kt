/*
 * Lets each FontFamily carry a function that maps font size to extra letter spacing in sp.
 * Applying it to a TextStyle converts the existing spacing to sp and adds the tracking.
 */
package net.selnelix.shared

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import java.util.IdentityHashMap

/**
 * Entries are keyed by identity, so only the exact FontFamily instance finds its tracking, not an
 * equal copy.
 */
private val repository = IdentityHashMap<FontFamily, ((TextUnit) -> TextUnit)?>()

var FontFamily.dynamicTracking: ((TextUnit) -> TextUnit)?
    get() = repository[this]
    set(value) {
        repository[this] = value
    }

fun TextStyle.applyingDynamicFontTracking(): TextStyle {
    return copy(
        letterSpacing = trackedLetterSpacing(this),
    )
}

private fun trackedLetterSpacing(textStyle: TextStyle): TextUnit = with(textStyle) {
    // With no family or no registered function, the style's spacing is kept unchanged.
    val dynamicTracking = fontFamily?.dynamicTracking ?: return letterSpacing
    val letterSpacingSp = letterSpacing.toSp(fontSize)
    val trackingSp = dynamicTracking(fontSize)
    // The tracking function must return sp; an em or unspecified result throws
    // IllegalArgumentException.
    require(trackingSp.isSp)
    (letterSpacingSp.value + trackingSp.value).sp
}

private fun TextUnit.toSp(
    fontSp: TextUnit,
): TextUnit {
    if (isUnspecified) return 0.sp
    if (isSp) return this
    // Em-based spacing is scaled by the font size
    require(fontSp.isSpecified)
    require(fontSp.isSp)
    // For example, 0.05em at a 20sp font gives 1sp.
    return (value * fontSp.value).sp
}
