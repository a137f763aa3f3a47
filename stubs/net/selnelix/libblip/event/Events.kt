// Stand-in for the app's core library net.selnelix.libblip: the events that the core reduces.
package net.selnelix.libblip.event

import net.selnelix.libblip.DeviceKind

sealed interface Event

class OnboardingSkipSplash : Event
class OnboardingSkipCompanionDeviceSetup : Event
class OnboardingSkipEnableNotifications : Event
class OnboardingSkipShareInstructions : Event
class Logout : Event

data class SendRegistrationCodeRequested(val email: String, val device_name: String) : Event

data class RegistrationRequested(
    val code: String,
    val hardware_id: String,
    val hardware_model: String,
    val hardware_type: DeviceKind,
) : Event

data class UpdateUser(val name: String) : Event

data class SetUserAvatar(val location: String) : Event
