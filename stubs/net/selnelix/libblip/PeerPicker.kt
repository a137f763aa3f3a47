// Stand-in for the app's core library net.selnelix.libblip: the peer picker's content and the
// view models that screens keep, with only the members the shared module calls.
package net.selnelix.libblip

import net.selnelix.libblip.frontend.Search

sealed class PeerPickerContent {
    data class Overview(val devices: List<Peer>, val recentContacts: List<Peer>) : PeerPickerContent() {
        fun isEmpty() = devices.isEmpty() && recentContacts.isEmpty()
    }

    data class SearchResults(
        val localPeers: List<Peer>,
        val serverPeers: List<Peer>,
        val status: Search.Status,
    ) : PeerPickerContent() {
        fun isEmpty() = localPeers.isEmpty() && serverPeers.isEmpty()
    }
}

class PeerPickerViewModel(val core: Core, val id: String) {
    var isDisposed = false
        private set

    fun dispose() {
        isDisposed = true
    }
}

class TransferChoosePeerViewModel(val core: Core, val transferId: String)

class TransferViewModel(val core: Core, val transferId: String, val storagePath: String, val systemPaths: SystemPaths)
