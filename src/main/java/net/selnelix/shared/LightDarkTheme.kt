package net.selnelix.shared

/**
 * Options for overriding the app's light/dark theme.
 * @param System use system default light/dark theme
 * @param Light override with light theme
 * @param Dark override with dark theme
 */
enum class LightDarkTheme {
    /**
     * System follows the platform setting, while Light and Dark ignore it.
     */
    System,
    Light,
    Dark;
}
