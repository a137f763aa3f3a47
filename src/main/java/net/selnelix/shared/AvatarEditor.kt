/*
 * Lets composed content ask the user for one image as an avatar, hands the picked location to the
 * caller, then reports saving until the user's avatar_uuid changes. Content receives an
 * AvatarEditorScope holding that flag and the pick callback.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import net.selnelix.libblip.User

@Composable
fun AvatarEditor(
    user: User = User(),
    onAvatarPicked: (String) -> Unit,
    content: @Composable AvatarEditorScope.() -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val contentPicker = rememberContentPickerLauncher()

    val avatarUuid = user.avatar_uuid
    // Saving state resets whenever the user's avatar changes
    val savingState = remember(avatarUuid) { mutableStateOf(false) }

    // Remembered so content gets the same callback across recompositions until one of these keys
    // changes.
    val onPickRequest = remember(coroutineScope, savingState, contentPicker, onAvatarPicked) {
        {
            if (!savingState.value) {
                coroutineScope.launch {
                    val locations = contentPicker(
                        ContentPicker.Options(
                            "Choose your avatar image",
                            ContentPicker.ContentType.Image,
                        )
                    )
                    // A cancelled or empty pick ends here, without calling back or marking saving.
                    val location = locations.firstOrNull() ?: return@launch
                    onAvatarPicked(location)
                    // Stays true until a new avatarUuid recreates the state, blocking further
                    // picks.
                    savingState.value = true
                }
            }
        }
    }

    content(
        AvatarEditorScope(
            saving = savingState.value,
            onPickRequest = onPickRequest,
        )
    )
}
