package net.selnelix.shared

import coil3.request.ImageRequest

// No-op on the JVM.
fun ImageRequest.Builder.androidAllowHardware(allow: Boolean): ImageRequest.Builder {
    // The flag has no effect here; the builder is returned unchanged.
    return this
}
