package net.selnelix.shared

import androidx.compose.foundation.lazy.LazyItemScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The scope of a "selectable" item: a [LazyItemScope] that also knows whether the item is
 * highlighted. Emitting to [onSelected] asks for the item to be highlighted.
 */
class SelectableLazyItemScope(
    val isHighlighted: StateFlow<Boolean>,
    val onSelected: MutableSharedFlow<Unit>,
    lazyItemScope: LazyItemScope,
) : LazyItemScope by lazyItemScope
