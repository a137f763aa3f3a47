/*
 * Extension helpers that adjust a Compose Color, either by scaling its alpha or by converting it
 * through colormath into HSV, HSL or LAB, applying the caller's transform, and converting the
 * result back to a Compose Color.
 */
package net.selnelix.shared

import androidx.compose.ui.graphics.Color

import com.github.ajalt.colormath.extensions.android.composecolor.toColormathColor
import com.github.ajalt.colormath.extensions.android.composecolor.toComposeColor
import com.github.ajalt.colormath.model.HSL
import com.github.ajalt.colormath.model.HSV
import com.github.ajalt.colormath.model.LAB

fun Color.multiplyingAlpha(multiplier: Float): Color =
    copy(alpha = alpha * multiplier)

/**
 * Only this HSV path sends the transformed value through sanitized before converting back; the HSL
 * and LAB paths convert the transform's result as it is.
 */
fun Color.mapHSV(transform: (HSV) -> HSV) =
    sanitized(transform(toColormathColor().toHSV())).toComposeColor()

fun Color.mapHSL(transform: (HSL) -> HSL) =
    transform(toColormathColor().toHSL()).toComposeColor()

fun Color.mapLAB(transform: (LAB) -> LAB) =
    transform(toColormathColor().toLAB()).toComposeColor()

// An undefined (NaN) hue becomes 0, and the saturation is zeroed along with it.
private fun sanitized(hsv: HSV): HSV = hsv.copy(
    h = if (hsv.h.isNaN()) 0f else hsv.h,
    s = if (hsv.h.isNaN()) 0f else hsv.s,
    v = hsv.v,
    alpha = hsv.alpha,
)
