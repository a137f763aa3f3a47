/*
 * Builds composable launchers that open the content picker through ContentPicker.launch with
 * FileKit dialog settings and return the picked entries as a list of strings, empty when the
 * launch yields null. When no parent window is passed, the dialog is parented to the JFrame that
 * holds the currently active window.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.vinceglb.filekit.dialogs.FileKitDialogSettings
import java.awt.Component
import java.awt.Window
import javax.swing.FocusManager
import javax.swing.JFrame

@Composable
public fun rememberContentPickerLauncher(): suspend (options: ContentPicker.Options) -> List<String> {
    return rememberContentPickerLauncher(null)
}

@Composable
public fun rememberContentPickerLauncher(
    parentWindow: Window?
): suspend (options: ContentPicker.Options) -> List<String> {
    // The lambda is rebuilt only when parentWindow changes, and the active window is looked up at
    // each launch rather than during composition.
    return remember(parentWindow) {
        { options ->
            ContentPicker.launch(
                options = options,
                dialogSettings = FileKitDialogSettings(
                    parentWindow = parentWindow ?: FocusManager.getCurrentManager().activeWindow
                        .findNearestJFrame()
                ),
            ).orEmpty()
        }
    }
}

/**
 * Walks up the parent chain and returns the first JFrame, or null if the receiver is null or no
 * ancestor is a JFrame.
 */
private fun Component?.findNearestJFrame(): JFrame? {
    var current: Component? = this
    while (current != null) {
        if (current is JFrame) return current
        current = current.parent
    }
    return null
}
