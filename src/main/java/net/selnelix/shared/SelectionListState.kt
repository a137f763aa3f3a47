/*
 * Holds a selectable list's highlighted index and derives neighbour indices from it, clamped to
 * the attached scope's item count; selecting hands the current index to that scope.
 */
package net.selnelix.shared

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import kotlin.math.max

@Stable
class SelectionListState {
    /**
     * While null, clamping yields 0 and selection does nothing.
     */
    internal var scope : SelectableLazyListScope? = null

    val highlightedSelectionIndex: MutableState<Int?> = mutableStateOf<Int?>(null)

    fun previousHighlightedSelectionIndex(coerced: Boolean): Int? = highlightedSelectionIndex.value?.let {
        val next = it - 1
        // Uncoerced, index 0 gives null rather than -1.
        if (coerced) next.coerce()
        else if (next < 0) null else next
    }
    fun nextHighlightedSelectionIndex(coerced: Boolean): Int {
        // With nothing highlighted, the next index is 0; with 5 items, a coerced 5 becomes 4.
        val next = highlightedSelectionIndex.value?.let { it + 1 } ?: 0
        return if (coerced) next.coerce() else next
    }
    fun lastHighlightedSelectionIndex(): Int? = scope?.selectableItemsCount?.minus(1)

    fun selectHighlightedItem(){
        highlightedSelectionIndex.value?.let { scope?.emitOnExternalSelection(selectionIndex = it) }
    }

    // Clamps the index to the range of selectable items
    private fun Int.coerce(): Int = coerceIn(0, max(0, (scope?.selectableItemsCount ?: 0) - 1))
}
