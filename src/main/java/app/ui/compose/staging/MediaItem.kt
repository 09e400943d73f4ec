package app.ui.compose.staging

import android.net.Uri
import java.io.File

/** A media item staged for import (FilePickerContent2's OK): its temp file or uri, if any, and its name. */
data class MediaItem(
    val tempFile: File?,
    val fileUri: Uri?,
    val name: String,
)
