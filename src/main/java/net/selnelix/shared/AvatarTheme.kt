/*
 * Describes how avatars look, as two Appearance values, one for users and one for devices. Each
 * gives a shape, a background, a style for initials, one icon per device kind, and an icon for a
 * person without initials.
 */
package net.selnelix.shared

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle

/**
 * How avatars look; the app hands it in through [LocalAvatarTheme], icons included.
 */
data class AvatarTheme(
    val userAppearance: Appearance,
    val deviceAppearance: Appearance,
) {
    data class Appearance(
        val shape: Shape,
        val background: Color,
        val initialsStyle: TextStyle,
        val iconDevicePhone: Paintable,
        val iconDeviceTablet: Paintable,
        val iconDeviceLaptop: Paintable,
        val iconDeviceDesktop: Paintable,
        val iconDeviceUnknown: Paintable,
        val iconPersonNoInitials: Paintable,
    )
}
