/*
 * Res is the entry point for raw resource access: readBytes and getUri prefix a relative path with
 * the package's resource directory and then delegate to the library.
 */
package blip.shared.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  @OptIn(ExperimentalResourceApi::class)
      suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/blip.shared.generated.resources/$path")

  @OptIn(ExperimentalResourceApi::class)
      fun getUri(path: String): String = getResourceUri("composeResources/blip.shared.generated.resources/$path")

  /**
   * These empty objects serve only as receivers for per-kind extension properties.
   */
  public object drawable
  public object string
  public object array
  public object plurals
  public object font
}
