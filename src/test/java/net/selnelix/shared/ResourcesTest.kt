/*
 * Checks the shared module's generated resource accessors: the raw bytes, the resource URI, the
 * map from name to drawable, and drawing the vector. The final check polls the centre pixel for up
 * to five seconds instead of sampling once, so a drawing that completes later still passes.
 */
package net.selnelix.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import blip.shared.generated.resources.Res
import blip.shared.generated.resources.allDrawableResources
import blip.shared.generated.resources.compose_multiplatform
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.painterResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ResourcesTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun readsAndDrawsTheModulesResources() {
        val xml = runBlocking { Res.readBytes("drawable/compose-multiplatform.xml") }.decodeToString()
        assertTrue(xml.contains("<vector"))
        // Only the end of the URI is compared, since its start depends on where the resources are
        // packaged.
        assertTrue(Res.getUri("drawable/compose-multiplatform.xml").endsWith("composeResources/blip.shared.generated.resources/drawable/compose-multiplatform.xml"))
        assertEquals(Res.drawable.compose_multiplatform, Res.allDrawableResources["compose_multiplatform"])
        rule.setPixelContent { Image(painterResource(Res.drawable.compose_multiplatform), null, Modifier.testTag("image").size(64.dp)) }
        // At density 1, pixel (32, 32) is the centre of the 64dp image.
        rule.waitUntil(5_000) { rule.pixels("image")[32, 32] == Color(0xFF3B6FD8) }
    }
}
