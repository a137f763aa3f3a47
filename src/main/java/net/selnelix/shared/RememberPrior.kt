package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

/**
 * Track the previous value of a variable.
 *
 * First iteration will always be null, and then subsequently it
 * will return the value that was previously used.
 */
@Composable
fun <T> rememberPrior(value: T): T? {
    val trackingState: MutableState<Pair<T?, T>> = remember {
        mutableStateOf(Pair(null, value))
    }
    val isFirstComposition: MutableState<Boolean> = remember { mutableStateOf(true) }

    // Runs on first composition, where it only clears the flag, and afterwards only when value
    // changes, so the result is the last different value.
    remember(value) {
        if (isFirstComposition.value) {
            isFirstComposition.value = false
        } else {
            trackingState.value = Pair(trackingState.value.second, value)
        }
    }

    return trackingState.value.first
}
