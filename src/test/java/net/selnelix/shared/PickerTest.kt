package net.selnelix.shared

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.awt.FileDialog
import java.awt.Window
import java.io.File
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class PickerTest {
    @get:Rule val rule = createComposeRule()

    /** Answers the next file dialog that shows with [path], as a person picking it would. */
    private fun answerFileDialog(path: String) = thread(isDaemon = true) {
        repeat(200) {
            val dialog = Window.getWindows().filterIsInstance<FileDialog>().firstOrNull { it.isShowing }
            if (dialog != null) {
                SwingUtilities.invokeLater { dialog.file = path; dialog.isVisible = false }
                return@thread
            }
            Thread.sleep(50)
        }
    }

    @Test
    fun avatarEditorHandsOnThePickedImageAndShowsSaving() {
        var picked: String? = null
        rule.setContent {
            AvatarEditor(onAvatarPicked = { picked = it }) {
                PlatformText(if (saving) "saving" else "pick", Modifier.clickable(onClick = onPickRequest))
            }
        }
        val image = File.createTempFile("avatar", ".png").path
        answerFileDialog(image)
        rule.onNodeWithText("pick").performClick()
        rule.waitUntil(10_000) { picked != null }
        assertEquals(image, picked)
        rule.onNodeWithText("saving").assertExists()
    }
}
