/*
 * Tests SelectableLazyColumn filled by peerPickerListItems with a shared SelectionListState and
 * fixed peers. setPeerList renders each slot of peerPickerListItems as plain text, so the tests
 * can see which pieces appear. Each peer item collects its onSelected flow into chosen, and a
 * click emits to that same flow. Selection by pointer and selection through the state's highlight
 * therefore end up in one list.
 */
package net.selnelix.shared

import androidx.compose.foundation.clickable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.selnelix.libblip.Device
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerPickerContent
import net.selnelix.libblip.User
import net.selnelix.libblip.frontend.Search
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test

class SelectableListTest {
    @get:Rule val rule = createComposeRule()

    private val phone = Peer.Device(Device("Phone", DeviceKind.Phone))
    private val laptop = Peer.Device(Device("Laptop", DeviceKind.Laptop))
    private val ada = Peer.User(User("Ada", "ada@x.org"))
    /**
     * Shared with the list. The tests read highlight indices and the scope from it after
     * composing.
     */
    private val state = SelectionListState()
    private val chosen = mutableListOf<String>()

    private fun setPeerList(content: () -> PeerPickerContent) = rule.setContent {
        SelectableLazyColumn(state) {
            peerPickerListItems(
                content(),
                peer = { peer ->
                    LaunchedEffect(Unit) { onSelected.collect { chosen += peer.name } }
                    PlatformText(peer.name, Modifier.clickable { onSelected.tryEmit(Unit) })
                },
                overviewBlankState = { PlatformText("blank") },
                overviewExtraItems = { item { PlatformText("extra") } },
                searchServerPeersDivider = { PlatformText("divider, gap $it") },
                searchNoResults = { PlatformText("no results") },
                searchFailed = { PlatformText("failed") },
            )
        }
    }

    @Test
    fun picksAPeerByPointerAndByKeyboardHighlight() {
        // Two devices, then one user, give selectable indices 0 for the phone, 1 for the laptop
        // and 2 for the user.
        setPeerList { PeerPickerContent.Overview(listOf(phone, laptop), listOf(ada)) }
        rule.onNodeWithText("Laptop").performClick()
        rule.waitForIdle()
        // Clicking the laptop highlights index 1. The last selectable index is 2.
        assertEquals(1, state.highlightedSelectionIndex.value)
        assertEquals(2, state.lastHighlightedSelectionIndex())
        assertEquals(2, state.nextHighlightedSelectionIndex(coerced = true))
        state.highlightedSelectionIndex.value = 2
        // At the last index, the coerced next stays at 2, while the uncoerced next runs past the
        // end to 3.
        assertEquals(2, state.nextHighlightedSelectionIndex(coerced = true))
        assertEquals(3, state.nextHighlightedSelectionIndex(coerced = false))
        // Selecting the highlight at 2 emits to the user's item, so chosen holds the clicked
        // laptop and then the user's name.
        state.selectHighlightedItem()
        rule.waitForIdle()
        assertEquals(listOf("Laptop", "Ada"), chosen)
        state.highlightedSelectionIndex.value = 0
        // At 0, the uncoerced previous is null rather than -1, while the coerced previous stays 0.
        assertNull(state.previousHighlightedSelectionIndex(coerced = false))
        assertEquals(0, state.previousHighlightedSelectionIndex(coerced = true))
    }

    @Test
    fun listsWhatEachKindOfContentCallsFor() {
        var content: PeerPickerContent by mutableStateOf(PeerPickerContent.Overview(emptyList(), emptyList()))
        setPeerList { content }
        fun shows(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertExists() }
        fun hides(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertDoesNotExist() }
        // An empty overview shows the blank state and the extra items.
        shows("blank", "extra")

        content = PeerPickerContent.SearchResults(listOf(ada), listOf(phone), Search.Status.Complete)
        // User matches come first, then the divider, then the device matches. The divider's flag
        // is true here and false in the next case, which differs both in status and in having no
        // user matches.
        shows("Ada", "divider, gap true", "Phone")
        hides("no results", "blank", "extra")
        // The divider is no selectable item, so the phone is the second selectable and third item.
        assertEquals(2, state.scope!!.itemIndexForSelectionIndex(1))
        // Item 1 is the divider, which has no selection index.
        assertFalse(state.scope!!.itemIndexIsSelectable(1))

        content = PeerPickerContent.SearchResults(emptyList(), listOf(phone), Search.Status.InProgress)
        shows("divider, gap false")
        content = PeerPickerContent.SearchResults(emptyList(), emptyList(), Search.Status.InProgress)
        // Empty results while the search is still running show neither no-results nor failed.
        hides("no results", "failed")
        content = PeerPickerContent.SearchResults(emptyList(), emptyList(), Search.Status.Complete)
        shows("no results")
        content = PeerPickerContent.SearchResults(listOf(ada), emptyList(), Search.Status.Failed)
        // A failed search still lists what it found, with the failed row shown instead of no
        // results.
        shows("Ada", "failed")
        hides("no results")
    }
}
