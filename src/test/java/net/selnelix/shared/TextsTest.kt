/*
 * Unit tests that pin the shared module's user-facing output: website URLs built from a user,
 * window, dialog and plan texts, percentage, bitrate and file-size formatting, small string
 * extensions, and turning pasted text into an InternetShortcut. The companion switches the JVM
 * default locale to US before any test runs and restores the saved one after all of them, so the
 * US-form expected strings are always compared under one fixed default locale.
 */
package net.selnelix.shared

import androidx.compose.ui.text.intl.Locale
import java.time.Instant
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.Plan
import net.selnelix.libblip.User
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class TextsTest {
    companion object {
        /**
         * Read when the companion is initialised, before useUsLocale runs, so restoreLocale puts
         * back the machine's own locale.
         */
        private val defaultLocale = java.util.Locale.getDefault()
        @BeforeClass @JvmStatic fun useUsLocale() = java.util.Locale.setDefault(java.util.Locale.US)
        @AfterClass @JvmStatic fun restoreLocale() = java.util.Locale.setDefault(defaultLocale)
    }

    @Test
    fun linksEncodeTheUserAndOrigin() {
        // The '+' and '@' in the email exercise percent-encoding; 1_700_000_000 epoch seconds
        // should reappear as created=1700000000.
        val user = User(email = "a+b@x.org", created_at = Instant.ofEpochSecond(1_700_000_000))
        // The expected query is form-encoded: '+' becomes %2B, '@' becomes %40 and the space in
        // the origin becomes '+'.
        assertEquals(
            "https://sendapp.example/donate?email=a%2Bb%40x.org&origin=plan+pane",
            Strings.websiteDonateUrl(user, "plan pane"),
        )
        assertEquals(
            "https://sendapp.example/pricing?email=a%2Bb%40x.org&origin=o&created=1700000000",
            Strings.websiteUpgradePlanUrl(user, "o"),
        )
        // A default User has a null created_at, and the parameter is still expected, as created=0.
        assertTrue(Strings.websiteUpgradePlanUrl(User(), "o").endsWith("&created=0"))
    }

    @Test
    fun textsFollowTheirInputs() {
        assertEquals("Blip", Strings.Home.windowTitle(true))
        assertEquals("Blip – Waiting for connection…", Strings.Home.windowTitle(false))
        // The laptop kind is expected in lower case inside the question.
        assertEquals("Sign out on this laptop?", Strings.Settings.LogoutConfirmation.title(HardwareInfo("x", null, DeviceKind.Laptop)))
        // A null plan stands for the free tier, with its own name and subtitle.
        assertEquals("Community plan", Strings.Settings.PlanPane.planName(null))
        assertEquals("Donation supported", Strings.Settings.PlanPane.planSubtitle(null))
        // 00:30 UTC on 1 February is still January in a zone west of UTC; the month shown is UTC's.
        val subtitle = Strings.Settings.PlanPane.planSubtitle(Plan(Instant.parse("2024-02-01T00:30:00Z")), Locale("en-US"))
        assertEquals("Subscriber since Feb 2024", subtitle)
        // With lineBreak = false the sentences are joined with nothing between them
        // ("device.Visit"); the default puts "\n" there, as the next assertion checks.
        assertEquals(
            "Install the Blip app on your other device.Visit [sendapp.example/download](https://sendapp.example/download) to easily find the app.",
            Strings.Help.SendToYourDevices.step1(lineBreak = false),
        )
        assertTrue("device.\nVisit" in Strings.Help.SendToYourDevices.step1())
        // The body is expected to use "\r\n" and only the first word of the contact's name.
        assertTrue("\r\nAda won’t know" in Strings.CommonDialogs.RemoveContactConfirmation.body(User("Ada Lovelace", "ada@x.org")))
    }

    @Test
    fun formatsNumbers() {
        // 0.125 keeps one decimal as 12.5%, while 1 shows as 100% with no ".0".
        assertEquals("12.5%", String.formatAsPercentage(0.125f))
        assertEquals("100%", String.formatAsPercentage(1f))
        // Input is in Kbps with 1000 per Mbps; 0.2 shows as 1 Kbps and 25.3 Mbps as 26, so values
        // round up, while 1.5 Mbps keeps its decimal.
        assertEquals("1 Kbps", String.formatAsBitrate(0.2f))
        assertEquals("1.5 Mbps", String.formatAsBitrate(1500f))
        assertEquals("26 Mbps", String.formatAsBitrate(25_300f))
    }

    @Test
    fun fileSizesChangeUnitAt1024AndShowDecimalsFromMegabytes() {
        assertEquals("0 B", String.formatAsFileSize(0))
        assertEquals("0 B", String.formatAsFileSize(-5))
        assertEquals("1023 B", String.formatAsFileSize(1023))
        assertEquals("1 KB", String.formatAsFileSize(1024))
        assertEquals("2 KB", String.formatAsFileSize(1536))
        assertEquals("1 MB", String.formatAsFileSize(1024L * 1024))
        assertEquals("1.5 MB", String.formatAsFileSize(1024L * 1536))
        assertEquals("8 EB", String.formatAsFileSize(Long.MAX_VALUE))
    }

    @Test
    fun stringHelpers() {
        // Only the http(s) scheme is stripped; other schemes stay.
        assertEquals("sendapp.example/x", "https://sendapp.example/x".withoutHttpScheme)
        assertEquals("ftp://a", "ftp://a".withoutHttpScheme)
        // Matching is case-sensitive unless ignoreCase is set, and an empty prefix list never
        // matches.
        assertTrue("HTTP://a".startsWithAny(listOf("ftp:", "http:"), ignoreCase = true))
        assertFalse("HTTP://a".startsWithAny(listOf("http:")))
        assertFalse("a".startsWithAny(emptyList()))
        // Each listed character is replaced on its own, so two adjacent ones give two underscores;
        // an empty replacement deletes them.
        assertEquals("a__b", "a/:b".replacingAny(listOf('/', ':'), "_"))
        assertEquals("ab", "a/b".replacingAny(listOf('/'), ""))
    }

    @Test
    fun recognisesAPastedLink() {
        // An upper-case scheme is accepted, the query is not part of encodedPath, and the title
        // passes through unchanged.
        val shortcut = InternetShortcut.fromUnknownText("HTTPS://sendapp.example/a?b=c", "Title")!!
        assertEquals("sendapp.example", shortcut.url.host)
        assertEquals("/a", shortcut.url.encodedPath)
        assertEquals("Title", shortcut.title)
        // Non-http schemes, text that goes on after the URL and a non-numeric port all give null.
        assertNull(InternetShortcut.fromUnknownText("ftp://sendapp.example"))
        assertNull(InternetShortcut.fromUnknownText("https://sendapp.example is where"))
        assertNull(InternetShortcut.fromUnknownText("http://sendapp.example:port"))
    }
}
