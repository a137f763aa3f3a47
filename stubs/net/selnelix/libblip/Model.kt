// Stand-in for the app's core library net.selnelix.libblip, which no registry serves: the data
// types that the shared module reads, with only the members it calls.
package net.selnelix.libblip

import java.time.Instant
import java.util.UUID
import okio.ByteString

data class User(
    val name: String = "",
    val email: String = "",
    val avatar_uuid: UUID? = null,
    /** A tiny encoded rendition of the avatar, shown blurred while the picture loads. */
    val avatar_micro_rep: ByteString = ByteString.EMPTY,
    val created_at: Instant? = null,
)

val User.hasAvatar: Boolean get() = avatar_uuid != null

val User.avatarIdString: String get() = avatar_uuid?.toString() ?: ""

/** The first word of the name, or the email's local part when there is no name. */
val User.shortName: String
    get() = name.trim().split(" ").firstOrNull { it.isNotBlank() } ?: email.substringBefore('@')

enum class DeviceKind { Phone, Tablet, Laptop, Desktop, Unknown }

val DeviceKind.kindName: String get() = if (this == DeviceKind.Unknown) "device" else name.lowercase()

data class Device(val name: String, val kind: DeviceKind)

sealed class Peer {
    abstract val name: String
    abstract val description: String

    data class User(val user: net.selnelix.libblip.User) : Peer() {
        override val name get() = user.name
        override val description get() = user.email
    }

    data class Device(val device: net.selnelix.libblip.Device) : Peer() {
        override val name get() = device.name
        override val description get() = device.kind.kindName
    }
}

data class Plan(val subscribed_at: Instant)

data class HardwareInfo(val friendlyName: String, val identifier: String?, val kind: DeviceKind)

data class Flavor(val storagePath: String)

class SystemPaths
