// The short example: the host's part of the app and no more. It opens a window, creates the
// stand-in core (stubs/) with this machine's hardware info, flavor and system paths, and walks
// through onboarding with the plainest screens; then it shows the signed-in user's avatar and name.
// The icons are plain placeholders, one solid colour each.
package net.selnelix.example

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.io.File
import net.selnelix.libblip.Core
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.Flavor
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.SystemPaths
import net.selnelix.libblip.User
import net.selnelix.libblip.authUser
import net.selnelix.libblip.frontend.Err
import net.selnelix.shared.Avatar
import net.selnelix.shared.AvatarEditor
import net.selnelix.shared.AvatarTheme
import net.selnelix.shared.LinkableText
import net.selnelix.shared.LocalAvatarTheme
import net.selnelix.shared.LocalCore
import net.selnelix.shared.OTPCodeVisualTransformation
import net.selnelix.shared.OnboardingStepComposable
import net.selnelix.shared.OnboardingStepper
import net.selnelix.shared.Paintable
import net.selnelix.shared.PlatformText
import net.selnelix.shared.ProvideSharedCompositionLocals
import net.selnelix.shared.Strings
import net.selnelix.shared.currentState

/**
 * The Core is created inside the window's composition and remembered, so recompositions reuse one
 * instance until the window closes and exitApplication ends the app; the title is always computed
 * with isConnected = true.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = Strings.Home.windowTitle(isConnected = true)) {
        ExampleApp(remember { Core() })
    }
}

/**
 * Every text style on these screens derives from this one with copy, so a change of colour or size
 * here reaches titles, buttons and error text unless they override it.
 */
private val bodyStyle = TextStyle(color = Color(0xFF202124), fontSize = 15.sp)
private val titleStyle = bodyStyle.copy(fontSize = 22.sp, fontWeight = FontWeight.Bold)

/**
 * The painter is remembered with the colour as key, so one ColorPainter is reused across
 * recompositions until the colour changes.
 */
private fun placeholderIcon(color: Color) = Paintable { remember(color) { ColorPainter(color) } }

/**
 * One appearance serves both users and devices, because ExampleApp passes it as both fields of
 * AvatarTheme; each device kind gets its own colour so the drawn icon shows which kind was picked.
 */
private val appearance = AvatarTheme.Appearance(
    shape = CircleShape,
    background = Color(0xFFD2E3FC),
    initialsStyle = TextStyle(color = Color(0xFF174EA6), fontWeight = FontWeight.Bold),
    iconDevicePhone = placeholderIcon(Color(0xFF1E8E3E)),
    iconDeviceTablet = placeholderIcon(Color(0xFF12B5CB)),
    iconDeviceLaptop = placeholderIcon(Color(0xFFE37400)),
    iconDeviceDesktop = placeholderIcon(Color(0xFF9334E6)),
    iconDeviceUnknown = placeholderIcon(Color(0xFF5F6368)),
    iconPersonNoInitials = placeholderIcon(Color(0xFF1A73E8)),
)

@Composable
fun ExampleApp(core: Core) {
    // Storage goes to the Downloads folder under the user.home property, for example a home of
    // /home/u gives /home/u/Downloads; the hardware is always described as a desktop with no
    // identifier. These locals must wrap everything below, since LocalCore is read inside.
    ProvideSharedCompositionLocals(
        flavor = Flavor(storagePath = File(System.getProperty("user.home"), "Downloads").path),
        systemPaths = SystemPaths(),
        hardwareInfo = HardwareInfo(friendlyName = "Example desktop", identifier = null, kind = DeviceKind.Desktop),
        core = core,
    ) {
        // The avatar theme has to be provided above every Avatar, including the ones inside the
        // onboarding screens, so it sits outside the branch.
        CompositionLocalProvider(LocalAvatarTheme provides AvatarTheme(appearance, appearance)) {
            Box(Modifier.fillMaxSize().background(Color.White).padding(32.dp)) {
                val state = LocalCore.currentState
                // The branch follows the core's current state: a non-null onboarding shows the
                // stepper, anything else shows the signed-in user.
                if (state.onboarding != null) {
                    // The stepper gets one composable per step; the last three steps use
                    // SkipScreen instances that only offer a skip button.
                    OnboardingStepper(
                        splash = SplashScreen,
                        emailEntry = EmailEntryScreen,
                        codeEntry = CodeEntryScreen,
                        profile = ProfileScreen,
                        companionDeviceSetup = SkipScreen("Set up your other devices", "Install the app on your phone too."),
                        enableNotifications = SkipScreen("Notifications", "Get told when files arrive."),
                        shareInstructions = SkipScreen("Sharing", "Send files from the share menu of any app."),
                    )
                } else {
                    // With no authenticated user this falls back to User() with its defaults, so
                    // the avatar and name always have a user to draw.
                    val user = state.authUser ?: User()
                    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        Avatar(modifier = Modifier.size(96.dp), user = user)
                        PlatformText(text = user.name, style = titleStyle)
                    }
                }
            }
        }
    }
}

/**
 * Every onboarding screen is laid out through this: a fixed 420dp column with the title first and
 * the step's content below, 12dp apart.
 */
@Composable
private fun Screen(title: String, content: @Composable () -> Unit) =
    Column(Modifier.width(420.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        PlatformText(text = title, style = titleStyle)
        content()
    }

/**
 * Modifier order matters: the rounded background comes before clickable and padding, so the
 * coloured shape and the click area both include the padding; when disabled the shape turns grey
 * and clickable ignores taps.
 */
@Composable
private fun Button(text: String, enabled: Boolean = true, onClick: () -> Unit) = PlatformText(
    text = text,
    modifier = Modifier
        .background(if (enabled) Color(0xFF1A56C8) else Color(0xFF9AA0A6), RoundedCornerShape(6.dp))
        .clickable(enabled = enabled, onClick = onClick)
        .padding(horizontal = 16.dp, vertical = 8.dp),
    style = bodyStyle.copy(color = Color.White),
)

/**
 * The visual transformation changes only how the text is displayed; onValueChange still receives
 * the raw typed text.
 */
@Composable
private fun Field(value: String, onValueChange: (String) -> Unit, visualTransformation: VisualTransformation = VisualTransformation.None) =
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.width(320.dp).border(1.dp, Color(0xFF5F6368), RoundedCornerShape(4.dp)).padding(8.dp),
        textStyle = bodyStyle,
        singleLine = true,
        visualTransformation = visualTransformation,
    )

/**
 * Draws nothing at all when there is no error, so screens can call it unconditionally.
 */
@Composable
private fun ErrorText(error: Err?) {
    if (error != null) PlatformText(text = error.message, style = bodyStyle.copy(color = Color(0xFFC5221F)))
}

/**
 * The splash step is done as soon as the user taps the button; there is no other way forward from
 * this screen.
 */
private object SplashScreen : OnboardingStepComposable.Splash {
    @Composable
    override fun Composable(onDone: () -> Unit) = Screen(Strings.Onboarding.Splash.title) {
        PlatformText(text = Strings.Onboarding.Splash.tagline, style = bodyStyle)
        Button("Get started", onClick = onDone)
        LinkableText(text = Strings.Onboarding.Splash.footnote, style = bodyStyle.copy(fontSize = 12.sp))
    }
}

private object EmailEntryScreen : OnboardingStepComposable.EmailEntry {
    @Composable
    override fun Composable(email: String, isSavingValue: Boolean, saveError: Err?, onSendCode: (String) -> Unit) =
        Screen("Your email") {
            // The typed text is local state seeded once from the email the core passes; remember
            // has no key, so a later change of email from the core does not overwrite what the
            // user typed.
            var text by remember { mutableStateOf(email) }
            Field(text, { text = it })
            // Disabled while the core is saving, so repeated taps do not send a second code
            // request until the first one ends.
            Button("Send code", enabled = !isSavingValue) { onSendCode(text) }
            ErrorText(saveError)
        }
}

private object CodeEntryScreen : OnboardingStepComposable.CodeEntry {
    @Composable
    override fun Composable(email: String, isSavingValue: Boolean, saveError: Err?, onSubmit: (String) -> Unit, onLogout: () -> Unit) =
        Screen("Enter the code sent to $email") {
            // The code starts empty each time this screen enters composition; the OTP
            // transformation below only changes how it is shown.
            var code by remember { mutableStateOf("") }
            Field(code, { code = it }, OTPCodeVisualTransformation())
            Button("Sign in", enabled = !isSavingValue) { onSubmit(code) }
            Button("Use another email", onClick = onLogout)
            ErrorText(saveError)
        }
}

/**
 * This step gets no error parameter, so it reads the save error of the current step straight from
 * the core's state at the end.
 */
private object ProfileScreen : OnboardingStepComposable.Profile {
    @Composable
    override fun Composable(authUser: User, onSetAvatar: (String) -> Unit, onUpdateName: (String) -> Unit) =
        Screen("Your profile") {
            // saving and onPickRequest in the trailing lambda come from the AvatarEditor's scope;
            // the button uses them to show progress and to block a second pick while a picture is
            // being saved.
            AvatarEditor(user = authUser, onAvatarPicked = onSetAvatar) {
                Avatar(modifier = Modifier.size(72.dp), user = authUser)
                Button(if (saving) "Saving picture…" else "Choose picture", enabled = !saving, onClick = onPickRequest)
            }
            // Seeded once from the user's name; edits stay local until Continue hands them to
            // onUpdateName.
            var name by remember { mutableStateOf(authUser.name) }
            Field(name, { name = it })
            Button("Continue") { onUpdateName(name) }
            ErrorText(LocalCore.currentState.onboarding?.current_step?.save_error)
        }
}

/**
 * The three step interfaces share the same Composable(onSkip) signature, so one class can
 * implement them all and each instance carries its own title and text.
 */
private class SkipScreen(val title: String, val text: String) :
    OnboardingStepComposable.CompanionDeviceSetup,
    OnboardingStepComposable.EnableNotifications,
    OnboardingStepComposable.ShareInstructions {
    @Composable
    override fun Composable(onSkip: () -> Unit) = Screen(title) {
        PlatformText(text = text, style = bodyStyle)
        Button("Skip", onClick = onSkip)
    }
}
