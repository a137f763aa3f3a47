package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Applies the given [other] [Modifier] to this [Modifier] if [condition] is `true`, returns
 * this [Modifier] otherwise.
 */
inline fun Modifier.thenIf(condition: Boolean, other: (Modifier) -> Modifier): Modifier {
    // The lambda receives this modifier and must chain onto it; returning an unrelated Modifier
    // drops everything applied before.
    return if (condition) {
        other(this)
    } else {
        this
    }
}

/**
 * Applies the given [other] [Modifier] to this [Modifier] if [value] is not `null`, returns
 * this [Modifier] otherwise.
 */
inline fun <T> Modifier.thenIfNotNull(value: T?, other: (Modifier, T) -> Modifier): Modifier {
    // value is smart-cast to non-null T before being passed, so the lambda needs no null check.
    return if (value != null) {
        other(this, value)
    } else {
        this
    }
}

/**
 * Applies the given [other] [Modifier] to this [Modifier] if [condition] is `true`, returns
 * this [Modifier] otherwise.
 */
@Composable
inline fun Modifier.thenIfComposable(condition: Boolean, other: @Composable (Modifier) -> Modifier): Modifier {
    // Composable calls inside other run only while condition is true.
    return if (condition) {
        other(this)
    } else {
        this
    }
}

/**
 * Applies the given [other] [Modifier] to this [Modifier] if [value] is not `null`, returns
 * this [Modifier] otherwise.
 */
@Composable
inline fun <T> Modifier.thenIfNotNullComposable(value: T?, other: @Composable (Modifier, T) -> Modifier): Modifier {
    return if (value != null) {
        other(this, value)
    } else {
        this
    }
}
