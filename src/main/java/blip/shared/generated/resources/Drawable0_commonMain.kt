/*
 * Declares one drawable resource pointing at a single XML file under the resource directory. It
 * also registers that resource in a map passed in by the collector, so the drawable can be found
 * by name.
 */
@file:OptIn(InternalResourceApi::class)

package blip.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/blip.shared.generated.resources/"

/**
 * The empty qualifier set means this file is the only variant, chosen regardless of locale, theme
 * or density.
 */
private val compose_multiplatformResource by lazy { DrawableResource("drawable:compose_multiplatform", setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
)) }

internal val Res.drawable.compose_multiplatform: org.jetbrains.compose.resources.DrawableResource
  get() = compose_multiplatformResource

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The map key drops the "drawable:" prefix used in the resource id.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
}
