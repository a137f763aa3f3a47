package net.selnelix.shared

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Options for overriding the app's light/dark theme.
 * @param System use system default light/dark theme
 * @param Light override with light theme
 * @param Dark override with dark theme
 */
enum class LightDarkTheme {
    /**
     * System follows the platform setting, while Light and Dark ignore it.
     */
    System,
    Light,
    Dark;
}

/**
 * Falls back to System when no provider supplies a value.
 */
val LocalLightDarkTheme: ProvidableCompositionLocal<LightDarkTheme> = compositionLocalOf { LightDarkTheme.System }

@Composable
fun isDarkTheme(): Boolean = when (LocalLightDarkTheme.current) {
    // Only System consults the device. The other options return fixed answers.
    LightDarkTheme.System -> isSystemInDarkTheme()
    LightDarkTheme.Light -> false
    LightDarkTheme.Dark -> true
}

@Composable
fun isLightTheme(): Boolean = !isDarkTheme()
