/*
 * Provides a State that animates linearly from initialValue to targetValue and snaps back,
 * repeating while isRunning is true. Pausing leaves the value where it stopped. Resuming continues
 * from there with a shortened duration.
 */
package net.selnelix.shared

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.isActive
import kotlin.math.roundToInt

@Composable
fun animateLoopingFloatAsState(
    isRunning: Boolean,
    initialValue: Float = 0f,
    targetValue: Float = 1f,
    durationMillis: Int = 1000,
): State<Float> {
    // Keyed on initialValue, so changing the start value recreates the Animatable at that new
    // value.
    val animation = remember(initialValue) { Animatable(initialValue) }
    // A change to any key cancels the running animateTo and restarts the loop, which also stops it
    // when isRunning becomes false.
    LaunchedEffect(isRunning, initialValue, targetValue, durationMillis) {
        while (isActive && isRunning) {
            val range = targetValue - initialValue
            // Example: with initial 0, target 1 and current 0.25, progress is 0.25 and newDuration
            // is 750 out of 1000.
            val progress = 1f - (targetValue - animation.value) / range
            // Resume from the current value, scaling the duration to the remaining distance
            val newDuration = (durationMillis * (1f - progress)).roundToInt()
            animation.animateTo(targetValue, animationSpec = tween(newDuration, easing = LinearEasing))
            // Snapping back makes the next iteration's progress 0, so it gets the full duration.
            animation.snapTo(initialValue)
        }
    }
    return animation.asState()
}
