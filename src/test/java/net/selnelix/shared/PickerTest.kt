/*
 * Tests the avatar editor and ContentPicker.launch by answering the real AWT or Swing dialog from
 * a background thread. answerDialog polls the windows that are showing. On the event thread, it
 * fills in the path and closes or approves the dialog, so the code under test receives that path
 * as if a person had picked it.
 */
package net.selnelix.shared

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.awt.Container
import java.awt.FileDialog
import java.awt.Window
import java.io.File
import java.nio.file.Files
import javax.swing.JFileChooser
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class PickerTest {
    @get:Rule val rule = createComposeRule()

    /** Answers the next file dialog or folder chooser that shows with [file], as a person would. */
    private fun answerDialog(file: File) = thread(isDaemon = true) {
        // Polls every 50ms up to 200 times, about ten seconds, and then ends without answering.
        repeat(200) {
            for (window in Window.getWindows().filter { it.isShowing }) {
                if (window is FileDialog) {
                    // The file is set before the dialog is hidden, so the dialog has its answer
                    // when it closes. Both steps run through invokeLater so that dialog state is
                    // changed on the event thread.
                    SwingUtilities.invokeLater { window.file = file.path; window.isVisible = false }
                    return@thread
                }
                // A Swing chooser sits somewhere inside a window's content pane, so the pane is
                // searched recursively.
                val chooser = (window as? RootPaneContainer)?.contentPane?.let(::findChooser)
                if (chooser != null) {
                    SwingUtilities.invokeLater { chooser.selectedFile = file; chooser.approveSelection() }
                    return@thread
                }
            }
            Thread.sleep(50)
        }
    }

    /**
     * Depth-first search that returns the first JFileChooser among the container's descendants, or
     * null if there is none.
     */
    private fun findChooser(container: Container): JFileChooser? = container.components.firstNotNullOfOrNull {
        it as? JFileChooser ?: (it as? Container)?.let(::findChooser)
    }

    @Test
    fun avatarEditorHandsOnThePickedImageAndShowsSaving() {
        var picked: String? = null
        rule.setContent {
            AvatarEditor(onAvatarPicked = { picked = it }) {
                PlatformText(if (saving) "saving" else "pick", Modifier.clickable(onClick = onPickRequest))
            }
        }
        val image = File.createTempFile("avatar", ".png")
        // The answering thread starts before the click because the click is what opens the dialog.
        answerDialog(image)
        rule.onNodeWithText("pick").performClick()
        // The pick arrives asynchronously, so the test waits up to ten seconds. Then the content
        // must show the saving label.
        rule.waitUntil(10_000) { picked != null }
        assertEquals(image.path, picked)
        rule.onNodeWithText("saving").assertExists()
    }

    @Test
    fun launchPicksAFolder() {
        val folder = Files.createTempDirectory("picked").toFile()
        answerDialog(folder)
        // Asks for a directory with multiple allowed. The single folder chosen comes back as a
        // one-element list of its path.
        val picked = runBlocking { ContentPicker.launch(ContentPicker.Options("Pick a folder", ContentPicker.ContentType.Directory, multiple = true)) }
        assertEquals(listOf(folder.path), picked)
    }
}
