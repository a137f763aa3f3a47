/*
 * Runs onDisposeEffect when the call leaves composition or key1 changes, never on entry.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

@Composable
fun OnDispose(key1: Any? = Unit, onDisposeEffect: () -> Unit) {
    DisposableEffect(key1 = key1) { onDispose(onDisposeEffect) }
}
