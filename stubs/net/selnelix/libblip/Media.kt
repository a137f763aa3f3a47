// Stand-in for the app's core library net.selnelix.libblip: the avatar store, which keeps avatars
// on this machine in place of the avatar server, and the sound themes.
package net.selnelix.libblip

import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import javax.sound.sampled.AudioSystem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.ByteString
import okio.ByteString.Companion.toByteString

private val avatarStore = File(System.getProperty("java.io.tmpdir"), "libblip-avatars")

/**
 * Where the avatar with [identifier] is fetched. The store keeps one rendition of each avatar, so
 * every [sizePx] gets the same file, which the image loader scales.
 */
fun avatarUrl(identifier: String, sizePx: Int): String = File(avatarStore, identifier).toURI().toString()

internal class StoredAvatar(val uuid: UUID, val microRep: ByteString)

/** Copies the image at [location] into the store; null when it is no readable image. */
internal fun storeAvatar(location: String): StoredAvatar? {
    val bytes = runCatching { File(location).readBytes() }.getOrNull() ?: return null
    val image = runCatching { ImageIO.read(bytes.inputStream()) }.getOrNull() ?: return null
    val uuid = UUID.randomUUID()
    avatarStore.mkdirs()
    File(avatarStore, uuid.toString()).writeBytes(bytes)

    val micro = BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB)
    micro.createGraphics().apply {
        setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
        drawImage(image, 0, 0, 8, 8, null)
        dispose()
    }
    val png = ByteArrayOutputStream().also { ImageIO.write(micro, "png", it) }
    return StoredAvatar(uuid, png.toByteArray().toByteString())
}

/** A set of sounds, each the path of an audio file. */
class SoundTheme(val soundFiles: List<String>)

private val preloadedSounds = ConcurrentHashMap<String, ByteArray>()

/** Reads and decodes each of the theme's sound files; a missing or unreadable one fails. */
suspend fun preload(soundTheme: SoundTheme): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching {
        soundTheme.soundFiles.forEach { path ->
            preloadedSounds.getOrPut(path) {
                AudioSystem.getAudioInputStream(File(path)).use { it.readAllBytes() }
            }
        }
    }
}
