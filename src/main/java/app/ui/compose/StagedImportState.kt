package app.ui.compose

import app.ui.compose.staging.MediaItem
import java.io.File

/** One import staged by the file picker: the item, an error if any, its kind, the recognized text and its source file. */
data class StagedImportState(
    val item: MediaItem? = null,
    val error: String? = null,
    val kind: String = "",
    val text: String = "",
    val sourceFile: File? = null,
    val ready: Boolean = false,
) {
    companion object {
        /** The empty state that a new staged import is copied from. */
        val INSTANCE = StagedImportState()
    }
}
