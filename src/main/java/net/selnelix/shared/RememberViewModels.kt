/*
 * Builds view models from composition locals and keeps them across recompositions, rebuilding them
 * only when their keys change.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.util.UUID
import net.selnelix.libblip.PeerPickerViewModel
import net.selnelix.libblip.TransferChoosePeerViewModel
import net.selnelix.libblip.TransferViewModel

@Composable
fun rememberTransferChoosePeerViewModel(transferId: String): TransferChoosePeerViewModel {
    val core = LocalCore.current

    // The core is not a key, so a different core from LocalCore still reuses the view model built
    // with the old one.
    return remember(transferId) {
        TransferChoosePeerViewModel(core, transferId)
    }
}

@Composable
fun rememberPeerPickerViewModel(): PeerPickerViewModel {
    val core = LocalCore.current
    // Unkeyed, so this one view model and its random id stay the same across every recomposition.
    val peerPickerViewModel = remember {
        PeerPickerViewModel(
            core,
            UUID.randomUUID().toString(),
        )
    }

    OnDispose {
        peerPickerViewModel.dispose()
    }

    return peerPickerViewModel
}

@Composable
fun rememberTransferViewModel(transferId: String): TransferViewModel {
    val core = LocalCore.current
    val storagePath = LocalFlavor.current.storagePath
    val systemPaths = LocalSystemPaths.current

    // A changed systemPaths alone keeps the old view model.
    return remember(transferId, storagePath) {
        TransferViewModel(
            core,
            transferId,
            storagePath,
            systemPaths,
        )
    }
}
