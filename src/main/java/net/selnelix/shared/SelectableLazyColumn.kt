/*
 * Builds a LazyColumn whose items are declared through a SelectableLazyListScope, linking them to
 * a SelectionListState that tracks the highlighted item.
 */
package net.selnelix.shared

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A [LazyColumn] whose items are declared through a [SelectableLazyListScope]. The scope is handed
 * to [state], and an item that asks to be highlighted becomes its highlighted selection index.
 */
@Composable
fun SelectableLazyColumn(
    state: SelectionListState,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    content: SelectableLazyListScope.() -> Unit,
) {
    LazyColumn(modifier = modifier, state = listState) {
        // An item that asks to be highlighted writes its selection index into the state's
        // highlightedSelectionIndex.
        val scope = SelectableLazyListScope(this) { selectionIndex ->
            state.highlightedSelectionIndex.value = selectionIndex
        }
        scope.content()
        // This is set after content() has run, so the state only gets the scope once all items are
        // declared; it is set again each time the LazyColumn's content lambda runs.
        state.scope = scope
    }
}
