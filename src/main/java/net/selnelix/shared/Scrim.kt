/*
 * Overlays a composable subtree with an animated color layer and a saturation filter, both driven
 * by one ScrimState. Scrim reads the state's color, saturation and animation spec, animates toward
 * them, and draws the content with a full-size colored box above it. The same state is provided
 * through LocalScrimState, so descendants can change the scrim by assigning the extension
 * properties below; these write into the state's MutableState holders, which recomposes Scrim.
 */
package net.selnelix.shared

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import net.selnelix.libblip.log

/**
 * The default factory runs only when no Scrim ancestor has provided a state.
 */
val LocalScrimState = compositionLocalOf<ScrimState> {
    log.throwing("Missing compositionLocal of type LocalScrimState")
}

@Composable
fun Scrim(state: ScrimState = remember { ScrimState() }, content: @Composable () -> Unit) {
    val animatedColor by animateColorAsState(state.color, state.animationSpec)
    // Saturation is animated through the alpha channel of a color so it can share the color animation spec.
    val animatedSaturation = animateColorAsState(Color.Black.copy(alpha = state.saturation), state.animationSpec).value.alpha
    // A value below 1 gives a saturation filter; at 1 or above the filter is null, so full
    // saturation applies no filter.
    val filter = if (animatedSaturation < 1f) ColorFilter.saturation(animatedSaturation) else null

    Box(modifier = Modifier.colorFilter(filter), contentAlignment = Alignment.TopStart) {
        CompositionLocalProvider(LocalScrimState provides state) {
            content()
        }
        // Declared after the content, so this box is drawn on top of it, and matchParentSize makes
        // it cover the same area.
        Box(modifier = Modifier.matchParentSize().drawBehind { drawRect(animatedColor) })
    }
}

var ScrimState.color: Color
    get() = colorState.value
    set(value) {
        colorState.value = value
    }

var ScrimState.saturation: Float
    get() = saturationState.value
    set(value) {
        saturationState.value = value
    }

var ScrimState.animationSpec: AnimationSpec<Color>
    get() = animationSpecState.value
    set(value) {
        animationSpecState.value = value
    }
