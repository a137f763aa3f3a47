/*
 * Checks Avatar rendering under a theme whose icons are solid colours, so reading a single pixel
 * shows which icon was drawn. The first test covers initials, the icon for a person with no
 * initials and the device icons; the second loads a picture from the file behind the avatar URL
 * and keeps the micro placeholder when there is no file; the third checks the load-time threshold
 * for animating the blur.
 */
package net.selnelix.shared

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import java.net.URI
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import net.selnelix.libblip.Device
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.Peer
import net.selnelix.libblip.User
import net.selnelix.libblip.avatarUrl
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class AvatarTest {
    @get:Rule val rule = createComposeRule()

    private fun icon(color: Color) = Paintable { ColorPainter(color) }
    private val appearance = AvatarTheme.Appearance(
        RectangleShape, Color.White, androidx.compose.ui.text.TextStyle(),
        iconDevicePhone = icon(Color.Red), iconDeviceTablet = icon(Color.Green), iconDeviceLaptop = icon(Color.Blue),
        iconDeviceDesktop = icon(Color.Yellow), iconDeviceUnknown = icon(Color.Magenta), iconPersonNoInitials = icon(Color.Cyan),
    )

    /**
     * All avatars share one theme and are stacked in a Column, so tagged nodes do not overlap and
     * pixel reads stay within each node.
     */
    private fun setAvatars(content: @androidx.compose.runtime.Composable () -> Unit) = rule.setPixelContent {
        CompositionLocalProvider(LocalAvatarTheme provides AvatarTheme(appearance, appearance)) { Column { content() } }
    }

    @Test
    fun showsInitialsOrTheIconThatFits() {
        setAvatars {
            Avatar(Modifier.size(48.dp), user = User(name = " ada  b lovelace "))
            Avatar(Modifier.size(48.dp).testTag("nameless"), user = User(name = " "))
            Avatar(Modifier.size(48.dp).testTag("phone"), peer = Peer.Device(Device("Phone", DeviceKind.Phone)))
            Avatar(Modifier.size(48.dp).testTag("desktop"), device = Device("Desk", DeviceKind.Desktop))
            Avatar(Modifier.size(48.dp).testTag("unknown"), deviceKind = DeviceKind.Unknown)
        }
        // The initials are the first letters of the first and last words, upper-cased: " ada  b
        // lovelace " gives "AL", skipping the middle "b" and the extra spaces.
        rule.onNodeWithText("AL").assertExists()
        // A name made only of spaces has no initials, so the cyan person icon is drawn; (24, 24)
        // is the centre of a 48-pixel avatar.
        assertEquals(Color.Cyan, rule.pixels("nameless")[24, 24])
        assertEquals(Color.Red, rule.pixels("phone")[24, 24])
        assertEquals(Color.Yellow, rule.pixels("desktop")[24, 24])
        assertEquals(Color.Magenta, rule.pixels("unknown")[24, 24])
        // The icon is two thirds of a small avatar: 32 of 48.
        assertEquals(Color.White, rule.pixels("phone")[7, 24])
        // x = 8 is the first pixel of the 32-wide icon, since (48 − 32) / 2 = 8, while x = 7 still
        // shows the white background.
        assertEquals(Color.Red, rule.pixels("phone")[8, 24])
        // Device peers never load an image, while a user with an avatar_uuid does.
        assertFalse(avatarWillLoadImage(Peer.Device(Device("Phone", DeviceKind.Phone))))
        assertTrue(avatarWillLoadImage(Peer.User(User(avatar_uuid = UUID.randomUUID()))))
    }

    @Test
    fun loadsTheRemotePictureAndKeepsTheBlurredPlaceholderWhenItCannot() {
        val stored = UUID.randomUUID()
        // The red PNG is written to the file that avatarUrl gives for this uuid at size 64, so the
        // "stored" avatar can load it; the second uuid has no file.
        File(URI(avatarUrl(stored.toString(), 64))).apply { parentFile.mkdirs() }.writeBytes(png(java.awt.Color.RED))
        val placeholder = png(java.awt.Color.BLUE).toByteString()
        setAvatars {
            Avatar(Modifier.size(64.dp).testTag("stored"), user = User(name = "Ada", avatar_uuid = stored, avatar_micro_rep = placeholder))
            Avatar(Modifier.size(64.dp).testTag("missing"), user = User(name = "Ada", avatar_uuid = UUID.randomUUID(), avatar_micro_rep = placeholder))
        }
        // Loading is asynchronous, so the test polls for up to 10 seconds until the red picture
        // appears.
        rule.waitUntil(10_000) { rule.pixels("stored")[32, 32] == Color.Red }
        val missing = rule.pixels("missing")[32, 32]
        // The missing picture keeps the blue placeholder; blurring softens its colour, so the
        // check uses ranges instead of exact equality.
        assertTrue("$missing", missing.blue > 0.9f && missing.red < 0.1f)
        // Whenever a placeholder or picture is present, no initials are drawn, even though the
        // name is "Ada".
        rule.onNodeWithText("A").assertDoesNotExist()
    }

    @Test
    fun onlySlowLoadsAnimateTheBlur() {
        // 30 ms is the boundary: a load of exactly 30 ms does not animate the blur, while 31 ms
        // does.
        assertFalse(AnimateImageIfSlow(30.milliseconds))
        assertTrue(AnimateImageIfSlow(31.milliseconds))
    }
}
