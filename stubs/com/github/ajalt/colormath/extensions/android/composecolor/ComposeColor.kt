// Stand-in for colormath's Compose extension, whose JVM build no registry serves: converts between
// Compose colours and colormath's sRGB, which colormath-jvm does the colour-space work for.
package com.github.ajalt.colormath.extensions.android.composecolor

import androidx.compose.ui.graphics.colorspace.ColorSpaces
import com.github.ajalt.colormath.model.RGB
import androidx.compose.ui.graphics.Color as ComposeColor
import com.github.ajalt.colormath.Color as ColormathColor

fun ComposeColor.toColormathColor(): RGB {
    val srgb = convert(ColorSpaces.Srgb)
    return RGB(srgb.red, srgb.green, srgb.blue, srgb.alpha)
}

/** Colours outside the sRGB gamut are clamped into it. */
fun ColormathColor.toComposeColor(): ComposeColor {
    val rgb = toSRGB().clamp()
    return ComposeColor(rgb.r, rgb.g, rgb.b, rgb.alpha)
}
