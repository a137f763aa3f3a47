/*
 * Holds the scrim's target color, saturation and animation spec as observable Compose states, read
 * and written through the extension properties in Scrim.kt.
 */
package net.selnelix.shared

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

/**
 * The defaults show no visible scrim: the color is transparent, saturation 1 turns off the filter,
 * and snap applies changes without animation.
 */
data class ScrimState(
    val colorState: MutableState<Color> = mutableStateOf(Color.Transparent),
    val saturationState: MutableState<Float> = mutableStateOf(1f),
    val animationSpecState: MutableState<AnimationSpec<Color>> = mutableStateOf(snap())
)
