/*
 * Describes what kind of content the user should pick and opens the matching FileKit dialog,
 * returning the chosen paths as strings. Options bundles an optional title, the content type and a
 * single-or-multiple flag. launch dispatches on the content type: Directory goes to the directory
 * picker, and every other type is mapped to a FileKitType for the file picker. A null result means
 * the dialog produced nothing.
 */
package net.selnelix.shared

import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.dialogs.FileKitDialogSettings
import io.github.vinceglb.filekit.dialogs.FileKitMode
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.openDirectoryPicker
import io.github.vinceglb.filekit.dialogs.openFilePicker
import io.github.vinceglb.filekit.path

object ContentPicker {
    sealed class ContentType {
        data class File(val extensions: List<String> = emptyList()) : ContentType()
        data object Image : ContentType()
        data object Video : ContentType()
        data object ImageAndVideo : ContentType()
        data object Directory : ContentType()
    }

    data class Options(
        val title: String? = null,
        val contentType: ContentType = ContentType.File(),
        val multiple: Boolean = false,
    )
}

/**
 * Returns null when the picker returns null; otherwise files are turned into paths with
 * mapNotNull, so any file whose path is null is left out of the list.
 */
suspend fun ContentPicker.launch(
    options: ContentPicker.Options,
    dialogSettings: FileKitDialogSettings = FileKitDialogSettings.createDefault(),
): List<String>? = when (options.contentType) {
    is ContentPicker.ContentType.Directory -> FileKit.openDirectoryPicker(
        title = options.title,
        dialogSettings = dialogSettings,
    )?.path?.let { listOf(it) }

    else -> {
        // Directory is already handled by the outer branch, so its arm here is never reached and
        // only keeps the when over the sealed class exhaustive.
        val type = when (options.contentType) {
            is ContentPicker.ContentType.File -> FileKitType.File(options.contentType.extensions)
            is ContentPicker.ContentType.Image -> FileKitType.Image
            is ContentPicker.ContentType.ImageAndVideo -> FileKitType.ImageAndVideo
            is ContentPicker.ContentType.Video -> FileKitType.Video
            is ContentPicker.ContentType.Directory -> throw IllegalStateException()
        }
        // Both branches yield a list or null so that one mapNotNull can turn them into paths; the
        // single-file result is wrapped in a one-element list to match.
        if (options.multiple) {
            FileKit.openFilePicker(
                type = type,
                mode = FileKitMode.Multiple(),
                title = options.title,
                dialogSettings = dialogSettings,
            )
        } else {
            FileKit.openFilePicker(
                type = type,
                title = options.title,
                dialogSettings = dialogSettings,
            )?.let { listOf(it) }
        }?.mapNotNull { it.path }
    }
}
