package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember

@Composable
fun OnDispose(key1: Any? = Unit, onDisposeEffect: () -> Unit) {
    val effect: DisposableEffectScope.() -> DisposableEffectResult = remember(onDisposeEffect) {
        { onDispose(onDisposeEffect) }
    }
    // Disposal runs on leaving composition or when key1 changes. The default Unit never changes.
    DisposableEffect(key1 = key1, effect)
}
