/*
 * Keeps one movable content per item across recompositions, so calling the returned lambda at a
 * new place moves that item's composed state along.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.remember

@Composable
fun <T> movableContentItems(items: Collection<T>, content: @Composable (T) -> Unit): @Composable (T) -> Unit {
    val composedItems = remember {
        mutableMapOf<T, @Composable () -> Unit>()
    }

    // Entries for items gone from items are dropped, so a returning item starts fresh.
    composedItems.keys.removeAll { item -> item !in items }

    return { item ->
        val movableContent = composedItems.getOrPut(item) {
            movableContentOf { content(item) }
        }
        movableContent.invoke()
    }
}
