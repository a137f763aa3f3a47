/*
 * Provides a sound theme to composable content through a composition local and starts preloading
 * it, logging any failure.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import net.selnelix.libblip.SoundTheme
import net.selnelix.libblip.log
import net.selnelix.libblip.preload

val LocalSoundTheme = compositionLocalOf<SoundTheme> {
    log.throwing("CompositionLocal LocalSoundTheme not present")
}

@Composable
fun SoundTheme(soundTheme: SoundTheme, content: @Composable () -> Unit)
{
    // Keyed on the theme, so preloading reruns only when a different theme arrives; content is
    // provided without waiting for it.
    LaunchedEffect(soundTheme) {
        preload(soundTheme).onFailure {
            log.e("preloading sound theme", "exception" to it)
        }
    }
    CompositionLocalProvider(LocalSoundTheme provides soundTheme) {
        content()
    }
}
