package app.ui.compose

/** A photo or video of the device gallery that the picker and the viewer show, by its file path. */
data class GalleryItem(
    val filePath: String,
)
