// Stand-in for the app's core library net.selnelix.libblip: the state that the core publishes.
package net.selnelix.libblip.frontend

import net.selnelix.libblip.User

data class Err(val message: String)

data class Registration(val email: String)

data class Onboarding(val current_step: Step) {
    data class Step(val kind: Kind, val is_saving: Boolean = false, val save_error: Err? = null) {
        enum class Kind { Splash, EmailEntry, CodeEntry, Profile, CompanionDeviceSetup, EnableNotifications, ShareInstructions }
    }
}

object Search {
    enum class Status { InProgress, Complete, Failed }
}

data class State(
    val onboarding: Onboarding? = Onboarding(Onboarding.Step(Onboarding.Step.Kind.Splash)),
    val registration: Registration? = null,
    val auth_user: User? = null,
)
