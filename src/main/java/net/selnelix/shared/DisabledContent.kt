/*
 * Disables a subtree of composables in three ways: FocusBlocker stops it taking focus,
 * LocalContentDisabled tells descendants it is disabled, and an overlay blocks pointer input. The
 * appearance variant wraps the same behaviour and adds animated fading and desaturation.
 */
package net.selnelix.shared

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Defaults to false, so content outside any DisabledContent reads as enabled.
 */
val LocalContentDisabled: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

@Composable
fun DisabledContent(
    modifier: Modifier = Modifier,
    disabled: Boolean,
    content: @Composable () -> Unit,
) {
    FocusBlocker(
        modifier = modifier,
        focusable = !disabled,
    ) {
        // The pointer-blocking Box comes after the content so it is drawn on top and sized to it,
        // which lets it catch input before the children do.
        CompositionLocalProvider(LocalContentDisabled provides disabled) {
            content()
        }

        // Disable pointer input
        Box(Modifier.matchParentSize().disablePointerInput(disabled))
    }
}

@Composable
fun DisabledContentWithAppearance(
    modifier: Modifier = Modifier,
    disabled: Boolean,
    content: @Composable () -> Unit,
) {
    // Both values animate, so toggling fades over time; the disabled targets are 30% opacity and
    // half saturation.
    val alpha by animateFloatAsState(if (disabled) 0.3f else 1f, label = "")
    val saturation by animateFloatAsState(if (disabled) 0.5f else 1f, label = "")

    // The color filter is added only while saturation is below 1, so once the animation settles,
    // enabled content is drawn without a filter.
    DisabledContent(
        modifier = modifier
            .graphicsLayer { this.alpha = alpha }
            .then(
                if (saturation < 1f) Modifier.colorFilter(
                    ColorFilter.saturation(saturation)
                )
                else Modifier
            ),
        disabled = disabled,
        content = content,
    )
}
