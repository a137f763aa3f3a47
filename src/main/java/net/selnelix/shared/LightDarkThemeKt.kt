package net.selnelix.shared

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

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
