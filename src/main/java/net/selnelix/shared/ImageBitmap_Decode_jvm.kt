/*
 * Turns a byte array holding an encoded image into a Compose ImageBitmap through a Skia Image on
 * the JVM.
 */
package net.selnelix.shared

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image

/**
 * Decodes encoded image bytes through Skia.
 */
fun ImageBitmap(byteArray: ByteArray): ImageBitmap {
    return Image.makeFromEncoded(byteArray).toComposeImageBitmap()
}
