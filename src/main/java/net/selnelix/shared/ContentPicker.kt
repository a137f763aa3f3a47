package net.selnelix.shared

object ContentPicker {
    sealed class ContentType {
        data class File(val extensions: List<String> = emptyList()) : ContentType()
        data object Image : ContentType()
        data object Video : ContentType()
        data object ImageAndVideo : ContentType()
        data object Directory : ContentType()
    }

    /**
     * A Directory pick ignores multiple and yields at most one path.
     */
    data class Options(
        val title: String? = null,
        val contentType: ContentType = ContentType.File(),
        val multiple: Boolean = false,
    )
}
