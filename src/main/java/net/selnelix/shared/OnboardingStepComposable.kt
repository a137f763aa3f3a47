/*
 * Groups one interface per onboarding screen, each with a single composable that takes the
 * screen's state and callbacks; screens share no state here and report user actions only through
 * those callbacks.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import net.selnelix.libblip.User
import net.selnelix.libblip.frontend.Err

object OnboardingStepComposable {
    interface Splash {
        @Composable
        fun Composable(onDone : () -> Unit)
    }

    interface CompanionDeviceSetup {
        @Composable
        fun Composable(onSkip : () -> Unit)
    }

    /**
     * onSendCode receives the entered address; isSavingValue and saveError are passed in for the
     * screen to show.
     */
    interface EmailEntry {
        @Composable
        fun Composable(email: String,
                       isSavingValue: Boolean,
                       saveError: Err?,
                       onSendCode: (String) -> Unit)
    }

    /**
     * The screen holds the code being typed and hands it to onSubmit; email is where it was sent.
     */
    interface CodeEntry {
        @Composable
        fun Composable(email: String,
                       isSavingValue: Boolean,
                       saveError: Err?,
                       onSubmit: (String) -> Unit,
                       onLogout: () -> Unit)
    }

    /**
     * Shows authUser, and onSetAvatar and onUpdateName each pass a String out.
     */
    interface Profile {
        @Composable
        fun Composable(authUser: User,
                       onSetAvatar: (String) -> Unit,
                       onUpdateName: (String) -> Unit)
    }

    interface ShareInstructions {
        @Composable
        fun Composable(onSkip : () -> Unit)
    }

    interface EnableNotifications {
        @Composable
        fun Composable(onSkip : () -> Unit)
    }
}
