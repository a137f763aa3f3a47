/*
 * Builds lookup maps from resource name to resource object, one per resource kind, each filled
 * once on first read and exposed as read-only extension properties on Res. Only the drawable map
 * is populated, by calling the drawable collector. The string, string array, plural and font maps
 * are always empty.
 */
@file:OptIn(InternalResourceApi::class)

package blip.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * A plain lazy block is synchronized, so the collector runs once even if several threads read the
 * map for the first time together.
 */
private val allDrawableResourcesDelegate: Lazy<Map<String, DrawableResource>> = lazy {
    val map = mutableMapOf<String, DrawableResource>()
    // Adds entries keyed by short name, such as "compose_multiplatform".
    _collectCommonMainDrawable0Resources(map)
    map
}

private val allStringResourcesDelegate: Lazy<Map<String, StringResource>> = lazy {
    val map = mutableMapOf<String, StringResource>()
    map
}

private val allStringArrayResourcesDelegate: Lazy<Map<String, StringArrayResource>> = lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

private val allPluralStringResourcesDelegate: Lazy<Map<String, PluralStringResource>> = lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

private val allFontResourcesDelegate: Lazy<Map<String, FontResource>> = lazy {
    val map = mutableMapOf<String, FontResource>()
    map
}

/**
 * Every read returns the same map instance built by the delegate.
 */
internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = allDrawableResourcesDelegate.value

internal val Res.allStringResources: Map<String, StringResource>
    get() = allStringResourcesDelegate.value

internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = allStringArrayResourcesDelegate.value

internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = allPluralStringResourcesDelegate.value

internal val Res.allFontResources: Map<String, FontResource>
    get() = allFontResourcesDelegate.value
