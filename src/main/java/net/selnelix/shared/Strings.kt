/*
 * Holds the app's user-facing text and web addresses as nested singleton objects grouped by
 * screen, so UI code reads a value or calls a small builder instead of embedding literals. Plain
 * values are fixed text, while the functions splice in data from the shared library's User, Peer,
 * HardwareInfo and Plan types. The download, pricing, donate and plan addresses derive from
 * websiteUrl, but the terms, privacy and FAQ addresses repeat it as separate literals. The plan
 * pane functions all branch only on whether a Plan is present. Nothing here changes after the
 * object is initialized.
 */
package net.selnelix.shared

import androidx.compose.ui.text.intl.Locale
import java.net.URLEncoder
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.Peer
import net.selnelix.libblip.Plan
import net.selnelix.libblip.User
import net.selnelix.libblip.kindName
import net.selnelix.libblip.shortName

/**
 * The suppression covers every member nested in this object, so none of them raises an
 * unused-symbol warning.
 */
@Suppress("unused")
object Strings {

    val websiteUrl = "https://sendapp.example"
    /**
     * These derived addresses are built once, when the object is first initialized, by appending a
     * path to websiteUrl.
     */
    val websiteDownloadUrl = "${websiteUrl}/download"
    val websitePlansUrl = "${websiteUrl}/pricing"
    val websiteDonateBaseUrl = "${websiteUrl}/donate"
    val websiteManagePlanUrl = "${websiteUrl}/account/plan"

    fun websiteDonateUrl(user: User, origin: String): String {
        val email = URLEncoder.encode(user.email, Charsets.UTF_8.name())
        val origin = URLEncoder.encode(origin, Charsets.UTF_8.name())
        return "${websiteDonateBaseUrl}?email=${email}&origin=${origin}"
    }

    fun websiteUpgradePlanUrl(user: User, origin: String): String {
        val email = URLEncoder.encode(user.email, Charsets.UTF_8.name())
        val origin = URLEncoder.encode(origin, Charsets.UTF_8.name())
        // A user without created_at still sends the parameter, as created=0, rather than leaving
        // it out. Otherwise the value is whole epoch seconds.
        val createdAt = user.created_at?.epochSecond ?: 0L
        return "${websitePlansUrl}?email=${email}&origin=${origin}&created=${createdAt}"
    }

    val discordUrl = "https://discord.gg/exampleinvite"

    val twitterHandle = "exampleapp"
    val twitterUrl = "https://twitter.com/${twitterHandle}"

    val feedbackEmail = "hello@sendapp.example"

    val termsUrl = "https://sendapp.example/terms"
    val privacyUrl = "https://sendapp.example/privacy"
    val faqUrl = "https://sendapp.example/#faq"


    object Onboarding {
        object Splash {
            val title = "Welcome to Blip"
            val tagline = "Send any size file or folder to anyone, wherever they are, super fast"
            /**
             * Link text and targets use the [text](url) form, so the terms and privacy addresses
             * appear inline in the sentence.
             */
            val footnote = "By signing in you agree to the [Terms of Use](${termsUrl}) and [Privacy Policy](${privacyUrl})"
        }
    }


    object Home {
        object ConnectionStatus {
            const val notConnected = "Waiting for connection…"
        }

        /**
         * Only true gives the bare name. Any false value appends the waiting text after an en
         * dash, reusing the ConnectionStatus constant so both places show the same wording.
         */
        fun windowTitle(isConnected: Boolean) = when (isConnected) {
            true -> "Blip"
            else -> "Blip – ${ConnectionStatus.notConnected}"
        }
    }


    object Help {
        object SendToYourDevices {
            val title = "How to send to your other devices"
            val subtitle = "You can send to your other devices that have the Blip app — wherever they are in the world."

            val stepsTitle = "To set up another device"

            /**
             * lineBreak defaults to true, which puts the download hint on its own line. When it is
             * false, the newline is dropped and the two sentences are concatenated directly. The
             * link text is the download address passed through withoutHttpScheme, while the target
             * keeps the full address.
             */
            fun step1(lineBreak: Boolean = true): String =
                "Install the Blip app on your other device." +
                        (if (lineBreak) "\n" else "") +
                        "Visit [${websiteDownloadUrl.withoutHttpScheme}](${websiteDownloadUrl}) to easily find the app."

            fun step2(email: String) =
                "Sign in using your email:\n${email}"

            /**
             * The non-breaking spaces keep the last three words together when the text wraps.
             */
            val step3 = "Your device will now show up when sharing\u00a0in\u00a0Blip."
        }

        object SendToOtherPeople {
            val title = "How to send to other people"

            val paragraph1 = "You can send files to other people who have the Blip app installed and set up."
            val paragraph2 = "To send files, search for people by their name or email address."
            val paragraph3 = "If the other person isn’t on Blip yet, point them to [${websiteDownloadUrl.withoutHttpScheme}](${websiteDownloadUrl}) so they can join you on Blip!"
        }
    }


    object PeerPicker {
        const val overviewBlankStateInstructions = "To send files, search for people by their name or email address"

        const val searchNoResultsTitle = "No people or devices found"
        const val searchNoResultsSubtitle = "Hint: to find someone by their email address, enter the full address"
        const val searchNoResultsShareCTA = "How to send to other people"

        const val searchFailedTitle = "Search Failed"
        const val searchFailedSubtitle = "You may not be seeing all results. Check your internet connection."
        const val searchFailedRetryCTA = "Try again"

        object FirstSendConfirmation {
            fun title(name: String) = "Send to $name for the first time?"
            /**
             * title takes a plain string so callers choose the name to show, while body reads both
             * the name and the description from the Peer.
             */
            fun body(peer: Peer) = "Just checking, because you’ve never sent files to ${peer.name} (${peer.description}) before!"
        }
    }


    object CommonDialogs {
        object RemoveDeviceConfirmation {
            fun title(displayName: String) = "Remove $displayName?"
            val body = "The device will get signed out of Blip and removed from your account."
        }

        object RemoveContactConfirmation {
            fun title(displayName: String) = "Remove $displayName?"
            /**
             * A carriage return and line feed separate the two sentences, and the second one uses
             * the library's shortName rather than the full name.
             */
            fun body(contact: User) = "${contact.name} (${contact.email}) won't show up in the list anymore.\r\n${contact.shortName} won’t know that you removed them."
        }

        object BlockUserConfirmation {
            fun title(displayName: String) = "Block $displayName?"
            fun body(user: User) = "${user.name} (${user.email}) won't be able to send you things.\r\n${user.shortName} won’t know that you blocked them."
        }
    }


    object Settings {
        const val deviceNameVisibilityInfo = "Your device's name is visible only to you."

        object LogoutConfirmation {
            /**
             * The HardwareInfo overloads forward the kind's kindName to the String overloads, so
             * both paths produce the same text.
             */
            fun title(hardwareInfo: HardwareInfo) = title(hardwareInfo.kind.kindName)
            fun body(hardwareInfo: HardwareInfo) = body(hardwareInfo.kind.kindName)
            fun title(deviceKind: String) = "Sign out on this $deviceKind?"
            fun body(deviceKind: String) = "You won't be able to send items to this $deviceKind anymore"
        }

        object EditDeviceName {
            fun title(deviceKind: String) = "Rename your $deviceKind"
        }

        object SearchableByName {
            const val title = "Searchable by name"
            const val subtitle = "Help people find you on Blip"
            /**
             * trimIndent drops the shared leading indentation and the blank first and last lines,
             * leaving three lines joined by newlines. The email is inserted as given.
             */
            fun description(email: String) = """
                Your avatar, name, and email help others to easily find you on Blip.
                Other people can’t see your full email address until you’ve chosen to send or receive files with them.
                If you choose not to be searchable by name, people must enter your exact email address (${email}) to send you things.
            """.trimIndent()
        }

        object PlanPane {
            /**
             * Any non-null Plan, whatever its fields hold, counts as the paid tier here and in
             * every function below.
             */
            fun planName(plan: Plan?) = when (plan) {
                null -> "Community plan"
                else -> "Business plan"
            }

            /**
             * locale defaults to the Compose Locale.current and is converted to a Java locale for
             * the formatter. The "MMM y" pattern yields an abbreviated month name followed by the
             * year.
             */
            fun planSubtitle(plan: Plan?, locale: Locale = Locale.current) = when (plan) {
                null -> "Donation supported"
                else -> {
                    // The zone is fixed to UTC, so the month shown is the UTC month. A
                    // subscription made at 23:30 on the last day of January in a UTC-1 zone shows
                    // as Feb. The locale only changes the month's name.
                    val formatter = DateTimeFormatter.ofPattern("MMM y").withZone(ZoneId.of("UTC")).localizedBy(locale.toJavaLocale())
                    "Subscriber since ${formatter.format(plan.subscribed_at)}"
                }
            }

            fun licenseSummary(plan: Plan?) = when (plan) {
                null -> "Personal use only"
                else -> "Commercial use"
            }

            fun licenseDescription(plan: Plan?) = when (plan) {
                null -> "You can use Blip for projects that don’t generate profit or commercial advantage."
                else -> "You can use Blip for your job and for projects that generate profit."
            }

            fun sendingSummary(plan: Plan?) = when (plan) {
                null -> "Not prioritised"
                else -> "Unlimited full-speed sending"
            }

            fun sendingDescription(plan: Plan?) = when (plan) {
                null -> "Your speeds may be affected by community usage."
                else -> "Your speeds are our priority. You'll always be able to send at full-speed."
            }

            fun supportSummary(plan: Plan?) = when (plan) {
                null -> "Community support"
                else -> "Priority support"
            }

            fun supportDescription(plan: Plan?) = when (plan) {
                null -> "Join our online spaces for support. We’ll do our best to help if we can."
                else -> "We’ll prioritize your needs and help you directly over email, chat, and calls."
            }

            /**
             * As with the other pane functions, a missing plan selects the appeal to donate or
             * upgrade, and any plan selects the thank-you text.
             */
            fun tableFooter(plan: Plan?) = when (plan) {
                null -> "Please consider donating or upgrading your plan to ensure that Blip remains fast, reliable and independent!"
                else -> "Your subscription keeps Blip running. Thank you for your support!"
            }
        }
    }
}
