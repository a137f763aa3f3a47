// Stand-in for the app's core library net.selnelix.libblip: the core, which reduces the onboarding
// events for real. In place of the sign-in service's mail server, registration codes go to an
// outbox on this machine (printed to the console); the code check only compares with the code
// that was sent.
package net.selnelix.libblip

import java.security.SecureRandom
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.selnelix.libblip.event.Event
import net.selnelix.libblip.event.Logout
import net.selnelix.libblip.event.OnboardingSkipCompanionDeviceSetup
import net.selnelix.libblip.event.OnboardingSkipEnableNotifications
import net.selnelix.libblip.event.OnboardingSkipShareInstructions
import net.selnelix.libblip.event.OnboardingSkipSplash
import net.selnelix.libblip.event.RegistrationRequested
import net.selnelix.libblip.event.SendRegistrationCodeRequested
import net.selnelix.libblip.event.SetUserAvatar
import net.selnelix.libblip.event.UpdateUser
import net.selnelix.libblip.frontend.Err
import net.selnelix.libblip.frontend.Onboarding
import net.selnelix.libblip.frontend.Onboarding.Step.Kind
import net.selnelix.libblip.frontend.Registration
import net.selnelix.libblip.frontend.State

val onboardingStepSequence: List<Kind> = listOf(
    Kind.Splash, Kind.EmailEntry, Kind.CodeEntry, Kind.Profile,
    Kind.CompanionDeviceSetup, Kind.EnableNotifications, Kind.ShareInstructions,
)

val State.authUser: User? get() = auth_user

class Core {
    /** A registration code as the mail server would have sent it. */
    data class Mail(val to: String, val code: String)

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    private val sentMail = mutableListOf<Mail>()
    val outbox: List<Mail> get() = synchronized(this) { sentMail.toList() }

    private val random = SecureRandom()

    val dispatch: (Event) -> Unit = { event ->
        synchronized(this) { mutableState.value = reduce(mutableState.value, event) }
    }

    private fun reduce(state: State, event: Event): State = when (event) {
        is OnboardingSkipSplash -> state.movedPast(Kind.Splash)
        is SendRegistrationCodeRequested -> {
            if (event.email.isBlank() || '@' !in event.email) {
                state.failed("That isn't an email address")
            } else {
                val mail = Mail(event.email, "%06d".format(random.nextInt(1_000_000)))
                sentMail += mail
                println("Registration code for ${mail.to}: ${mail.code}")
                state.movedPast(Kind.EmailEntry).copy(registration = Registration(event.email))
            }
        }
        is RegistrationRequested -> {
            val email = state.registration?.email
            val sent = sentMail.lastOrNull { it.to == email }
            if (email == null || sent == null || sent.code != event.code) {
                state.failed("That code isn't right")
            } else {
                state.movedPast(Kind.CodeEntry).copy(auth_user = User(email = email, created_at = Instant.now()))
            }
        }
        is UpdateUser -> when {
            state.auth_user == null -> state.failed("Not signed in")
            event.name.isBlank() -> state.failed("Enter your name")
            else -> state.movedPast(Kind.Profile).copy(auth_user = state.auth_user.copy(name = event.name))
        }
        is SetUserAvatar -> {
            val stored = state.auth_user?.let { storeAvatar(event.location) }
            if (stored == null) {
                state.failed("That picture can't be read")
            } else {
                state.copy(auth_user = state.auth_user.copy(avatar_uuid = stored.uuid, avatar_micro_rep = stored.microRep))
            }
        }
        is OnboardingSkipCompanionDeviceSetup -> state.movedPast(Kind.CompanionDeviceSetup)
        is OnboardingSkipEnableNotifications -> state.movedPast(Kind.EnableNotifications)
        is OnboardingSkipShareInstructions -> state.movedPast(Kind.ShareInstructions)
        is Logout -> State(onboarding = Onboarding(Onboarding.Step(Kind.EmailEntry)))
    }

    /** The step after [kind]; past the last one, onboarding is over. */
    private fun State.movedPast(kind: Kind): State =
        copy(onboarding = onboardingStepSequence.getOrNull(onboardingStepSequence.indexOf(kind) + 1)
            ?.let { Onboarding(Onboarding.Step(it)) })

    private fun State.failed(message: String): State =
        copy(onboarding = onboarding?.let { it.copy(current_step = it.current_step.copy(save_error = Err(message))) })
}
