/*
 * Renders square avatars: users get a remote image, their initials or a fallback icon, and devices
 * get an icon chosen by kind. The Peer and Device entry points dispatch to the user or device-kind
 * overloads, which pick one of CenteredIconAvatar, InitialsAvatar or RemoteImageAvatar. All three
 * clip to the appearance's shape, force a 1:1 aspect ratio and size their content from the
 * incoming constraints. Remote images first show a decoded placeholder, blurred in proportion to
 * how far it is upscaled, and drop the blur once loading succeeds. Defaults read LocalAvatarTheme,
 * so a provider must sit above callers that rely on them.
 */
package net.selnelix.shared

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.LocalPlatformContext
import coil3.request.ImageRequest
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import net.selnelix.libblip.Device
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.Peer
import net.selnelix.libblip.User
import net.selnelix.libblip.avatarIdString
import net.selnelix.libblip.avatarUrl
import net.selnelix.libblip.hasAvatar
import net.selnelix.libblip.log
import net.selnelix.shared.AvatarTheme.Appearance
import okio.ByteString

/**
 * Mirrors the dispatch in Avatar(peer): only user peers can reach RemoteImageAvatar, so device
 * peers always give false.
 */
fun avatarWillLoadImage(peer: Peer): Boolean = when (peer) {
  is Peer.User -> avatarWillLoadImage(peer.user)
  else -> false
}

fun avatarWillLoadImage(user: User) = user.hasAvatar

@Composable
fun Avatar(
  modifier: Modifier = Modifier,
  theme: AvatarTheme = LocalAvatarTheme.current,
  peer: Peer,
  onImageLoaded: (Duration) -> Boolean = AnimateImageIfSlow,
) = when (peer) {
  is Peer.User -> Avatar(modifier, theme.userAppearance, peer.user, onImageLoaded)
  is Peer.Device -> Avatar(modifier, theme.deviceAppearance, peer.device)
}

@Composable
fun Avatar(
  modifier: Modifier = Modifier,
  appearance: Appearance = LocalAvatarTheme.current.deviceAppearance,
  device: Device
) = Avatar(modifier, appearance, device.kind)

@Composable
fun Avatar(
  modifier: Modifier = Modifier,
  appearance: Appearance = LocalAvatarTheme.current.deviceAppearance,
  deviceKind: DeviceKind,
) = CenteredIconAvatar(modifier, appearance) {
  // Any kind not listed here falls through to the generic device icon.
  when (deviceKind) {
    DeviceKind.Phone -> it.iconDevicePhone
    DeviceKind.Tablet -> it.iconDeviceTablet
    DeviceKind.Laptop -> it.iconDeviceLaptop
    DeviceKind.Desktop -> it.iconDeviceDesktop
    else -> it.iconDeviceUnknown
  }
}

@Composable
fun Avatar(
  modifier: Modifier = Modifier,
  appearance: Appearance = LocalAvatarTheme.current.userAppearance,
  user: User,
  onImageLoaded: (Duration) -> Boolean = AnimateImageIfSlow,
) {
  // Keyed on the name, so initials are recomputed only when the name changes.
  val initials = remember(user.name) {
    toNameInitials(user.name)
  }

  when {
    // An image wins over initials; a user with no avatar and a name of only spaces gets the
    // no-initials icon.
    user.hasAvatar -> RemoteImageAvatar(modifier, appearance, user.avatar_micro_rep, user.avatarIdString, onImageLoaded)
    initials != null -> InitialsAvatar(modifier, appearance, initials)
    else -> CenteredIconAvatar(modifier, appearance) {
      it.iconPersonNoInitials
    }
  }
}

@Composable
fun CenteredIconAvatar(
  modifier: Modifier = Modifier,
  appearance: Appearance,
  icon: (Appearance) -> Paintable
) = BoxWithConstraints(
  modifier
    .clip(appearance.shape)
    .background(appearance.background)
    .aspectRatio(1f)
    .fillMaxSize(),
  contentAlignment = Alignment.Center,
) {
  val iconSizeDp: Dp = with(LocalDensity.current) {
    // constraints are in pixels; the smaller side is taken and converted to dp so the icon fits
    // even when width and height differ.
    val containerSizeDp = min(constraints.maxWidth, constraints.maxHeight).toDp()
    // Up to 80dp the icon is two thirds of the container, e.g. 48dp gives 32dp; above that it is
    // the container over 1.75 but never under 80dp, e.g. 100dp gives max(80, 57.1) = 80dp and
    // 160dp gives about 91.4dp.
    val iconSize = if (containerSizeDp in 0.dp .. 80.dp) {
      containerSizeDp / 1.5f
    } else {
      max(80.dp, containerSizeDp / 1.75f)
    }
    // Rounds to whole dp, e.g. 91.4dp becomes 91dp.
    iconSize.snapToMultiple(1)
  }

  Image(
    rememberPainter(icon(appearance)),
    contentDescription = "",
    modifier = Modifier.size(iconSizeDp),
  )
}

@Composable
fun InitialsAvatar(
  modifier: Modifier = Modifier,
  appearance: Appearance,
  initials: String
) = BoxWithConstraints(
  modifier
    .clip(appearance.shape)
    .background(appearance.background)
    .aspectRatio(1f)
    .fillMaxSize(),
  contentAlignment = Alignment.Center,
) {
  val density = LocalDensity.current
  val containerSize = with(density) {
    min(constraints.maxWidth, constraints.maxHeight).toDp()
  }
  // Scale factor against a 64dp reference: a 32dp container gives 0.5, so the default 20sp becomes
  // 10sp.
  val fontSizeMagnitude = containerSize / 64.dp
  val initialsStyle = run {
    val fontSize = if (appearance.initialsStyle.fontSize.isSpecified) {
      appearance.initialsStyle.fontSize
    } else {
      20.sp
    }
    val scaled = fontSize * fontSizeMagnitude
    // Line height equal to font size keeps the text box tight around the glyphs, so centering in
    // the box centers the letters.
    appearance.initialsStyle.copy(fontSize = scaled, textAlign = TextAlign.Center, lineHeight = scaled)
  }

  BasicText(
    text = initials.uppercase(),
    style = initialsStyle
  )
}

/**
 * Default callback: blur removal animates only when loading took more than 30ms; faster loads
 * switch straight to the sharp image.
 */
val AnimateImageIfSlow: (Duration) -> Boolean = { duration: Duration -> duration > 30.toDuration(DurationUnit.MILLISECONDS) }

@Composable
fun RemoteImageAvatar(
  modifier: Modifier = Modifier,
  appearance: Appearance,
  placeholder: ByteString,
  identifier: String,
  onImageLoaded: (Duration) -> Boolean = AnimateImageIfSlow,
) {
  BoxWithConstraints(
    modifier
      .clip(appearance.shape)
      .aspectRatio(1f)
      .fillMaxSize(),
    contentAlignment = Alignment.Center,
  ) {
    // A decode failure is logged and yields null, which means no placeholder or error painter and
    // a blur target of 0dp.
    val placeholderBitmap: ImageBitmap? = remember(placeholder) {
      try {
        ImageBitmap(placeholder.toByteArray())
      } catch (e: Exception) {
        log.e("RemoteAvatarImage", "loading placeholder image bitmap: $e")
        null
      }
    }
    val placeholderPainter = remember(placeholderBitmap) { placeholderBitmap?.let(::BitmapPainter) }

    val density = LocalDensity.current
    // Integer division of the container's smaller pixel side by the placeholder's, read as pixels,
    // converted to dp and scaled by 1.25: a 96px container with an 8px placeholder gives 12px,
    // which at density 2 is 6dp, so 7.5dp.
    val targetBlurRadius = placeholderBitmap?.let { placeholderBitmap ->
      val placeholderMinSize = min(placeholderBitmap.width, placeholderBitmap.height)
      val containerMinSize = min(constraints.maxWidth, constraints.maxHeight)
      val multiple = with(density) {
        (containerMinSize / placeholderMinSize).toDp()
      }
      (multiple * 1.25f)
    } ?: 0.dp

    // Requests the image at the container's larger side in pixels.
    val url = avatarUrl(identifier, max(constraints.maxWidth, constraints.maxHeight))

    // force reinstantiation for each new URL
    val loadingBeganAt = remember(url) { Clock.System.now() }
    // Keyed on loadingBeganAt, so both flags reset to false whenever a new URL produces a new
    // start time.
    var loadingComplete by remember(loadingBeganAt) { mutableStateOf(false) }
    var shouldAnimateBlur by remember(loadingBeganAt) { mutableStateOf(false) }

    // To avoid flashing when we have a placeholder, watch for the image to load before
    // starting the animation.
    val blurRadius = if (loadingComplete) 0.dp else targetBlurRadius
    // The animation always tracks blurRadius; whether its value is used is decided below.
    val animatedBlurRadius by animateDpAsState(blurRadius, tween(350, easing = EaseOutCubic))

    // Without animation the blur jumps straight to blurRadius, so a fast load goes from the
    // placeholder blur to 0dp in one frame.
    val radius by derivedStateOf {
      if (shouldAnimateBlur) animatedBlurRadius else blurRadius
    }

    // The placeholder painter also serves as the error image, and onSuccess alone sets
    // loadingComplete, so a failed load keeps showing the blurred placeholder; on success it times
    // the load and asks onImageLoaded whether to animate before clearing the blur.
    AsyncImage(
      ImageRequest.Builder(LocalPlatformContext.current)
        .data(url)
        .androidAllowHardware(false)
        .build(),
      contentDescription = "",
      placeholder = placeholderPainter,
      error = placeholderPainter,
      modifier = Modifier
        .blur(radius, BlurredEdgeTreatment.Rectangle)
        .fillMaxSize(),
      onSuccess = {
        val loadingDuration = Clock.System.now() - loadingBeganAt
        shouldAnimateBlur = onImageLoaded(loadingDuration)
        loadingComplete = true
      },
      contentScale = ContentScale.Crop,
    )
  }
}

/**
 * Takes the first character of the first and last space-separated words: "Ada" gives "A", "  ada
 * b lovelace " gives "AL", and a blank name gives null.
 */
private fun toNameInitials(name: String): String? {
  var initials = ""
  val parts = name.trim().split(" ").filter { it.isNotBlank() }
  if (parts.isNotEmpty()) {
    initials += parts.first().take(1)
  }
  if (parts.size > 1) {
    initials += parts.last().take(1)
  }
  return initials.uppercase().ifBlank { null }
}

/**
 * Divides by the multiple, rounds to the nearest integer and scales back, e.g. 57.6dp with 1 gives
 * 58dp.
 */
private fun Dp.snapToMultiple(multiple: Int): Dp {
  return ((value / multiple).roundToInt() * multiple).dp
}

/**
 * Has no default theme: reading it without a provider goes to log.throwing.
 */
val LocalAvatarTheme = compositionLocalOf<AvatarTheme> {
  log.throwing("Missing compositionLocal for LocalAvatarTheme")
}
