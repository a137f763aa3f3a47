/*
 * Carries AvatarEditor's saving flag and pick action to its content.
 */
package net.selnelix.shared

data class AvatarEditorScope(
    val saving: Boolean = false,
    val onPickRequest: () -> Unit,
)
