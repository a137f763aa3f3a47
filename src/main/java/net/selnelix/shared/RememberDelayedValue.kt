/*
 * Debounces a value in Compose: each new value restarts a wait, and it is returned only once it
 * has stayed unchanged for its interval.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay

@Composable
fun <T> rememberDebounced(value: T, intervalMillis: Long): T {
    return rememberDebounced(value = value, intervalMillis = { intervalMillis })
}

@Composable
fun <T> rememberDebounced(value: T, intervalMillis: (value: T) -> Long): T {
    val returnedValue = remember { mutableStateOf(value) }

    // Keying on value cancels the pending delay whenever value changes, so a value replaced
    // quickly is never returned.
    LaunchedEffect(value) {
        delay(intervalMillis(value))
        returnedValue.value = value
    }

    return returnedValue.value
}
