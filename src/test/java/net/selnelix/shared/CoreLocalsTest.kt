/*
 * Checks the composition locals that hand the core and its settings to screens: view models are
 * remembered per screen and per transfer id, take the core and storage path from the locals and
 * are disposed when they leave; the sound theme is provided even when its preload fails.
 */
package net.selnelix.shared

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import net.selnelix.libblip.Core
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.Flavor
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.PeerPickerViewModel
import net.selnelix.libblip.SoundTheme
import net.selnelix.libblip.SystemPaths
import net.selnelix.libblip.TransferChoosePeerViewModel
import net.selnelix.libblip.TransferViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class CoreLocalsTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun keepsTheViewModelsOfAScreen() {
        val core = Core()
        // Mutable state, so the test can remove the picker and change the transfer id, and
        // recomposition follows.
        var onScreen by mutableStateOf(true)
        var transferId by mutableStateOf("a")
        var picker: PeerPickerViewModel? = null
        val transfers = mutableListOf<TransferViewModel>()
        val choosers = mutableListOf<TransferChoosePeerViewModel>()
        rule.setContent {
            ProvideSharedCompositionLocals(Flavor("/tmp/downloads"), SystemPaths(), HardwareInfo("h", null, DeviceKind.Desktop), core) {
                if (onScreen) picker = rememberPeerPickerViewModel()
                transfers += rememberTransferViewModel(transferId)
                choosers += rememberTransferChoosePeerViewModel(transferId)
            }
        }
        // The view model takes the core and the Flavor's storage path from the provided locals.
        assertSame(core, transfers.single().core)
        assertEquals("/tmp/downloads", transfers.single().storagePath)
        assertFalse(picker!!.isDisposed)
        onScreen = false
        rule.waitForIdle()
        // Leaving composition disposes the remembered picker view model.
        assertTrue(picker!!.isDisposed)
        // Every recomposition appends to the list, but the same instance comes back, so there is
        // only one distinct entry.
        assertEquals(1, transfers.distinct().size)
        // A new transfer id makes new view models, and the old ones are not handed out again.
        transferId = "b"
        rule.waitForIdle()
        assertEquals(listOf("a", "b"), transfers.distinct().map { it.transferId })
        assertEquals(listOf("a", "b"), choosers.distinct().map { it.transferId })
    }

    @Test
    fun providesTheSoundThemeAndOnlyLogsAFailedPreload() {
        val theme = SoundTheme(listOf("/nonexistent/ding.wav"))
        var provided: SoundTheme? = null
        val log = ByteArrayOutputStream()
        val stderr = System.err
        // The failed preload is expected to be logged to stderr rather than thrown, so stderr is
        // captured to wait for that message.
        System.setErr(PrintStream(log, true))
        try {
            rule.setContent { SoundTheme(theme) { provided = LocalSoundTheme.current } }
            rule.waitUntil(5_000) { "preloading sound theme" in log.toString() }
        } finally {
            // Restored in finally so that later tests write to the real stderr.
            System.setErr(stderr)
        }
        // The theme is still provided even though its only sound file does not exist.
        assertSame(theme, provided)
    }
}
