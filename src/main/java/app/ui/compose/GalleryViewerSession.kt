package app.ui.compose

import androidx.compose.runtime.mutableStateOf

/** The gallery items the full-screen viewer pages through; set by the tile that opens the viewer. */
object GalleryViewerSession {
    private val itemsState = mutableStateOf<List<GalleryItem>>(emptyList())

    val items: List<GalleryItem> get() = itemsState.value

    fun setItems(items: List<GalleryItem>) {
        itemsState.value = items.toList()
    }
}
