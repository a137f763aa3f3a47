package net.selnelix.shared

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** DSL override of [LazyListScope] to support `selectable` items. *
 *
 * @property underlying [LazyListScope] to delegate to.
 * @property onItemRequestHighlight Invoked when a `selectable` item requests to be highlighted via
 * [SelectableLazyItemScope.onSelected]. Passes the item's "selection" index.
 */
class SelectableLazyListScope internal constructor(
    private val underlying: LazyListScope,
    internal val onItemRequestHighlight: (Int) -> Unit
) : LazyListScope {

    /** Contains all "selectable" items we've seen so far, keyed by their "selection" index */
    private var selectableItemsInfo = hashMapOf<Int, SelectableItemInfo>()

    /** The number of items this scope has seen, "selectable" or not.
     *
     * Contrasts with [selectableItemsCount]
     *
     * The values can be different, for example: if a list ([LazyListScope]) has 2 items and the
     * first one is not selectable, [selectableItemsCount] will be `1` and [itemsCount] will be `2` */
    private var itemsCount = 0

    /** The number of "selectable" items in this list */
    val selectableItemsCount: Int
        get() = selectableItemsInfo.size

    /**
     * Sets the "appears highlighted" state of the "selectable" items in this list.
     *
     * If [selectionIndex] is `null`, all "selectable" items will have their
     * [SelectableLazyItemScope.isHighlighted] set to `false`. This effectively means "no item is highlighted".
     *
     * If [selectionIndex] is _not_ `null`, only the item whose "selection" index is equal to
     * [selectionIndex] will have it's [SelectableLazyItemScope.isHighlighted] set to `true`,
     * and all others will have it set to `false`.
     *
     * You might want to call this method if you want to enforce that _only one item_ is shown
     * as highlighted at any given time; Blip does not do this on it's own, or some other external
     * factor might mean that _more than one_ item _appears_ to be highlighted; In this case you could
     * call this method with a "selection" index that corresponds to the item that you want to be the
     * only one showing up as highlighted.
     *
     * You might want to use this method to _reset_ the highlights after whatever else is needed to make
     * an item _appear_ highlighted is done.
     * Remember that you can check if an item is _actually_ highlighted using [SelectableLazyItemScope.isHighlighted]
     * */
    fun setAppearsHighlighted(selectionIndex: Int?) {
        // A null index clears every highlight. Otherwise exactly the matching item, if any, is set
        // to true and all others to false.
        selectableItemsInfo.forEach { (key, info) ->
            info.isHighlighted.value = selectionIndex != null && key == selectionIndex
        }
    }

    /** Causes a highlight to occur on the `selectable` item whose "selection" index equals [selectionIndex]
     *
     * Calling this method when there's no item with given "selection" index does nothing */
    fun emitOnExternalSelection(selectionIndex: Int) {
        // tryEmit never suspends, and its result is ignored. An item with no active collector,
        // such as one not composed, misses the request.
        selectableItemsInfo[selectionIndex]?.onSelected?.tryEmit(Unit)
    }

    /** A "selectable" item might be defined _anywhere_ in a `LazyColumn`.
     * This method returns the index (inside this `LazyColumn`) of the item whose "selectable" index is [selectionIndex].
     *
     * Calling this method when there's no item with given "selection" index returns `null` */
    fun itemIndexForSelectionIndex(selectionIndex: Int): Int? {
        // The returned index counts every item added through this scope, including non-selectable
        // items and sticky headers.
        return selectableItemsInfo[selectionIndex]?.itemIndex
    }

    /**
     * Checks whether the item at [itemIndex] is "selectable".
     *
     * Remember that an item's "index" is the index inside the `LazyColumn`, whereas the
     * item's "selection index" is the index among the _selectable_ items of the `LazyColumn`.
     * For example:
     *
     * ```Kotlin
     * // Given a LazyColumn with these items:
     * 0. [selectable]
     * 1. [selectable]
     * 2. [not-selectable]
     * 3. [selectable]
     * ```
     * - The first item has index 0 and selection index 0
     * - The second item has index 1 and selection index 1
     * - The third item has index 2 but no "selection" index (it is _not_ "selectable")
     * - The fourth item has index 3 but selection index 2 (it is "selectable" but it's the _3rd selectable_ item)
     *
     * */
    fun itemIndexIsSelectable(itemIndex: Int): Boolean =
        selectableItemsInfo.values.any { it.itemIndex == itemIndex }

    fun item(
        key: Any? = null,
        contentType: Any? = null,
        selectable: Boolean,
        content: @Composable SelectableLazyItemScope.() -> Unit
    ) {
        // A null key stays null rather than becoming a lambda returning null, so the underlying
        // list keeps its default key for this item.
        items(
            count = 1,
            key = key?.let { k -> { _: Int -> k } },
            contentType = { contentType },
            selectable = { _ -> selectable }
        ) {
            // The single item's index is always 0 and is not needed by content.
            content()
        }
    }

    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        contentType: (index: Int) -> Any? = { null },
        selectable: (index: Int) -> Boolean,
        itemContent: @Composable SelectableLazyItemScope.(index: Int) -> Unit
    ) {
        // Below we're calling items(as below), but "selectable" items
        // need extra info associated (like their own "isHighlighted") , so here we
        // compute the SelectableItemInfo, which would otherwise be calculated in the "items"
        // call below.
        /**
         * This map keeps a relationship between the item's "global" index(which is not selectable-dependent)
         * and the selection index(only counting "selectable" items).
         *
         * Remember that an item's "index" is the index inside the `LazyColumn`, whereas the
         * item's "selection index" is the index among the _selectable_ items of the `LazyColumn`.
         * For example:
         * ```Kotlin
         * 0. [selectable]        // index 0, selection index 0
         * 1. [selectable]        // index 1, selection index 1
         * 2. [not-selectable]    // index 2, not applicable
         * 3. [selectable]        // index 3, selection index 2
         * 4. [selectable]        // index 4, selection index 3
         * ```
         */
        val localIndexToSelectionIndex = mutableMapOf<Int, Int>()

        (0 until count)
            .filter { selectable(it) }
            .forEach { i ->
                val isHighlightedState = MutableStateFlow(false)
                // One buffer slot lets tryEmit from emitOnExternalSelection succeed without
                // suspending while the item's collector is active. With no collector, the emission
                // is dropped.
                val onSelectedTrigger = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
                val selectableItemInfo = SelectableItemInfo(
                    itemIndex = itemsCount + i,
                    isHighlighted = isHighlightedState,
                    onSelected = onSelectedTrigger
                )
                // Selection indexes come from the map's size, and entries are never removed here.
                // So they run 0, 1, 2… in declaration order across every call on this scope.
                val selectionIndex = selectableItemsInfo.size
                selectableItemsInfo[selectionIndex] = selectableItemInfo
                localIndexToSelectionIndex[i] = selectionIndex
            }

        // This resolves to the LazyListScope override below, which advances itemsCount. It must
        // run after the infos above are built, or their item indexes would be shifted by count.
        items(count, key, contentType) { index ->
            val currentSelectionIndex = localIndexToSelectionIndex[index]
            val selectableInfo = currentSelectionIndex?.let { this@SelectableLazyListScope.selectableItemsInfo[it] }
            // Non-selectable items get a fresh flow that nothing here ever sets, so they never
            // appear highlighted.
            val isHighlightedState: StateFlow<Boolean> = selectableInfo?.isHighlighted ?: MutableStateFlow(false)
            // An item without our internal info would not emit an "onSelected" at all, SharedFlows emit only to active collectors
            val onSelectedTrigger = selectableInfo?.onSelected ?: MutableSharedFlow()
            val selectableItemScope = SelectableLazyItemScope(
                isHighlighted = isHighlightedState,
                onSelected = onSelectedTrigger,
                lazyItemScope = this
            )

            // Keyed on the flow instance, so the collector is only restarted when a different flow
            // is passed in.
            LaunchedEffect(selectableItemScope.onSelected) {
                selectableItemScope.onSelected.collect {
                    // Called even if the item is already highlighted, but in this case
                    // we do nothing
                    if (!selectableItemScope.isHighlighted.value) {
                        // Non-selectable items have no selection index, so their onSelected never
                        // reaches onItemRequestHighlight.
                        currentSelectionIndex?.let { this@SelectableLazyListScope.onItemRequestHighlight(it) }
                    }
                }
            }

            itemContent(selectableItemScope, index)
        }
    }

    /** Adds one "selectable" item for each of [items]. */
    fun <T> items(
        items: List<T>,
        itemContent: @Composable SelectableLazyItemScope.(item: T) -> Unit
    ) = items(count = items.size, selectable = { true }) { index -> itemContent(items[index]) }

    /** Contains information about a *selectable* item */
    data class SelectableItemInfo(
        val itemIndex: Int,
        val isHighlighted: MutableStateFlow<Boolean>,
        val onSelected: MutableSharedFlow<Unit>
    )

    override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        /**
         * Every overload that adds rows must advance itemsCount. Later selectable items take their
         * itemIndex from it, so it has to match positions in the underlying list.
         */
        itemsCount++
        underlying.item(key, contentType, content)
    }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit
    ) {
        itemsCount += count
        underlying.items(count, key, contentType, itemContent)
    }

    @ExperimentalFoundationApi
    override fun stickyHeader(
        key: Any?,
        contentType: Any?,
        content: @Composable LazyItemScope.(index: Int) -> Unit
    ) {
        // Sticky headers occupy a position in the list too, so they are counted like any other
        // item.
        itemsCount++
        underlying.stickyHeader(key, contentType) { content(it) }
    }
}
