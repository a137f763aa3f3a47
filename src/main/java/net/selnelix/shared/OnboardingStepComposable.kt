package net.selnelix.shared

import androidx.compose.runtime.Composable
import net.selnelix.libblip.User
import net.selnelix.libblip.frontend.Err

/**
 * Each nested interface describes one onboarding screen, which receives its state and callbacks
 * from the caller.
 */
object OnboardingStepComposable {
    interface Splash {
        @Composable
        fun Composable(onDone : () -> Unit)
    }

    interface CompanionDeviceSetup {
        @Composable
        fun Composable(onDone : () -> Unit)
    }

    interface EmailEntry {
        @Composable
        fun Composable(email: String,
                       enabled: Boolean,
                       error: Err?,
                       onEmailChange: (String) -> Unit)
    }

    /**
     * The caller holds code, enabled and error, and applies edits arriving through onCodeChange.
     */
    interface CodeEntry {
        @Composable
        fun Composable(code: String,
                       enabled: Boolean,
                       error: Err?,
                       onCodeChange: (String) -> Unit,
                       onSubmit: () -> Unit)
    }

    interface Profile {
        @Composable
        fun Composable(user: User,
                       onNameChange: (String) -> Unit,
                       onBioChange: (String) -> Unit)
    }

    interface ShareInstructions {
        @Composable
        fun Composable(onDone : () -> Unit)
    }

    interface EnableNotifications {
        @Composable
        fun Composable(onDone : () -> Unit)
    }
}
