package net.selnelix.shared

import androidx.compose.foundation.interaction.Interaction

/**
 * Singleton with no payload; every scroll emission is the same instance.
 */
data object PointerScrollInteraction : Interaction {
    override fun toString(): String {
        return "PointerScrollInteraction"
    }
}
