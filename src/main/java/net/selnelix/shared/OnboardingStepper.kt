/*
 * Shows whichever onboarding step the core state currently holds and animates from one step to the
 * next. Each step's UI comes from a caller-supplied composable, and its callbacks are wired to
 * events sent through the core's dispatch. The transition direction comes from comparing the
 * previous and current step positions in onboardingStepSequence. Forward moves use
 * forwardTransition and backward moves use backTransition. The caller must only show this while
 * state.onboarding has a current step.
 */
package net.selnelix.shared

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import net.selnelix.libblip.User
import net.selnelix.libblip.authUser
import net.selnelix.libblip.event.Logout
import net.selnelix.libblip.event.OnboardingSkipCompanionDeviceSetup
import net.selnelix.libblip.event.OnboardingSkipEnableNotifications
import net.selnelix.libblip.event.OnboardingSkipShareInstructions
import net.selnelix.libblip.event.OnboardingSkipSplash
import net.selnelix.libblip.event.RegistrationRequested
import net.selnelix.libblip.event.SendRegistrationCodeRequested
import net.selnelix.libblip.event.SetUserAvatar
import net.selnelix.libblip.event.UpdateUser
import net.selnelix.libblip.frontend.Onboarding
import net.selnelix.libblip.onboardingStepSequence

@Composable
fun OnboardingStepper(
    splash: OnboardingStepComposable.Splash,
    emailEntry: OnboardingStepComposable.EmailEntry,
    codeEntry: OnboardingStepComposable.CodeEntry,
    profile: OnboardingStepComposable.Profile,
    companionDeviceSetup: OnboardingStepComposable.CompanionDeviceSetup,
    enableNotifications: OnboardingStepComposable.EnableNotifications,
    shareInstructions: OnboardingStepComposable.ShareInstructions,
    forwardTransition: ContentTransform = fadeIn() togetherWith fadeOut(),
    backTransition: ContentTransform = fadeIn() togetherWith fadeOut()
) {
    val dispatch = LocalCore.current.dispatch
    val state = LocalCore.currentState
    val hardwareInfo = LocalHardwareInfo.current

    val onboarding = state.onboarding
    // A null onboarding state or a null current step throws at once, so callers must gate this
    // composable on onboarding being active.
    val step = onboarding?.current_step ?: throw IllegalStateException()
    // On the first composition prev may be null. If the sequence has no null entry, indexOf
    // returns -1, so the first step counts as moving forwards.
    val prev = rememberPrior(step)
    // Moving to a step at or after the previous one in the sequence counts as going forwards
    val forwards = onboardingStepSequence.indexOf(prev?.kind) <=
        onboardingStepSequence.indexOf(step.kind)

    // The transition targets the whole step object. Because contentKey on the next call uses only
    // kind, a change to is_saving or save_error recomposes the same page in place rather than
    // animating.
    val transition = updateTransition(step, label = "OnboardingStep")
    // Pointer input is disabled while the transition runs, so taps cannot land on a page that is
    // entering or leaving. The transitionSpec is rebuilt whenever forwards or either transition
    // changes.
    transition.AnimatedContent(
        modifier = Modifier.disablePointerInput(transition.isRunning),
        transitionSpec = remember(forwards, forwardTransition, backTransition) {
            { if (forwards) forwardTransition else backTransition }
        },
        contentKey = remember { { it.kind } }
    ) { step ->
        when (step.kind) {
            Onboarding.Step.Kind.Splash -> {
                // Each callback sits inside remember keyed on dispatch, and also on hardwareInfo
                // where it is read. This keeps the same lambda instance across recompositions
                // until those keys change.
                val onSkip = remember(dispatch) { { dispatch(OnboardingSkipSplash()) } }
                splash.Composable(onSkip)
            }
            Onboarding.Step.Kind.EmailEntry -> {
                // An empty string is used until a registration email exists in the state.
                val email = state.registration?.email ?: ""
                emailEntry.Composable(
                    email = email,
                    isSavingValue = step.is_saving,
                    saveError = step.save_error,
                    onSendCode = remember(dispatch, hardwareInfo) {
                        { email -> dispatch(SendRegistrationCodeRequested(email, hardwareInfo.friendlyName)) }
                    },
                )
            }
            // The code entry step receives the same email as the previous step, along with a
            // logout option.
            Onboarding.Step.Kind.CodeEntry -> {
                val email = state.registration?.email ?: ""
                codeEntry.Composable(
                    email = email,
                    isSavingValue = step.is_saving,
                    saveError = step.save_error,
                    onSubmit = remember(dispatch, hardwareInfo) {
                        { code -> dispatch(RegistrationRequested(
                            code = code,
                            hardware_id = hardwareInfo.identifier ?: "",
                            hardware_model = hardwareInfo.friendlyName,
                            hardware_type = hardwareInfo.kind
                        ))
                    }},
                    onLogout = remember(dispatch) { { dispatch(Logout()) } },
                )
            }
            Onboarding.Step.Kind.Profile -> {
                // If there is no authenticated user yet, a default-constructed User is shown.
                val authUser = LocalCore.currentState.authUser ?: User()
                profile.Composable(
                    authUser = authUser,
                    onSetAvatar = remember(dispatch) { { location -> dispatch(SetUserAvatar(location)) } },
                    onUpdateName = remember(dispatch) { { name -> dispatch(UpdateUser(name)) } },
                )
            }
            // The last three steps can only be skipped from here, and each dispatches its own skip
            // event.
            Onboarding.Step.Kind.CompanionDeviceSetup -> {
                companionDeviceSetup.Composable(
                    onSkip = remember(dispatch) { { dispatch(OnboardingSkipCompanionDeviceSetup()) } },
                )
            }
            Onboarding.Step.Kind.EnableNotifications -> {
                enableNotifications.Composable(
                    onSkip = remember(dispatch) { { dispatch(OnboardingSkipEnableNotifications()) } },
                )
            }
            // Any step kind without a branch here renders nothing.
            Onboarding.Step.Kind.ShareInstructions -> {
                shareInstructions.Composable(
                    onSkip = remember(dispatch) { { dispatch(OnboardingSkipShareInstructions()) } },
                )
            }
            else -> {}
        }
    }
}
