/*
 * Builds a translated copy of a path, leaving the receiver unchanged.
 */
package net.selnelix.shared

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

fun Path.offset(offset: Offset): Path {
    val p = Path()
    p.addPath(this, offset)
    return p
}
