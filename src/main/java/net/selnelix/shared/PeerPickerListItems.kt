/*
 * Fills a selectable lazy list from peer picker content, choosing the layout by variant. The
 * overview shows devices, then recent contacts, or a blank state when both are empty. Search
 * results show local peers, then a divider and server peers, then a status row. All visuals come
 * from caller-supplied composable slots.
 */
package net.selnelix.shared

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerPickerContent
import net.selnelix.libblip.frontend.Search

fun SelectableLazyListScope.peerPickerListItems(
    content: PeerPickerContent,
    peer: @Composable SelectableLazyItemScope.(Peer) -> Unit,
    overviewBlankState: @Composable LazyItemScope.() -> Unit,
    overviewExtraItems: SelectableLazyListScope.() -> Unit,
    searchServerPeersDivider: @Composable LazyItemScope.(showTopGap: Boolean) -> Unit,
    searchNoResults: @Composable LazyItemScope.() -> Unit,
    searchFailed: @Composable LazyItemScope.() -> Unit,
) {
    when (content) {
        is PeerPickerContent.Overview -> {
            if (content.isEmpty()) {
                item(content = overviewBlankState)
            } else {
                items(items = content.devices) {
                    peer(it)
                }
                items(items = content.recentContacts) {
                    peer(it)
                }
            }
            // Extra items are appended whether the overview was blank or not.
            overviewExtraItems()
        }

        is PeerPickerContent.SearchResults -> {
            items(items = content.localPeers) {
                peer(it)
            }

            if (content.serverPeers.isNotEmpty()) {
                item {
                    // The divider gets a top gap only when local peers are shown above it.
                    searchServerPeersDivider(content.localPeers.isNotEmpty())
                }
                items(items = content.serverPeers) {
                    peer(it)
                }
            }

            // An empty search still in progress shows no row; the no-results row waits for
            // completion.
            if (content.status == Search.Status.Complete && content.isEmpty()) {
                item(content = searchNoResults)
            }

            if (content.status == Search.Status.Failed) {
                item(content = searchFailed)
            }
        }
    }
}
