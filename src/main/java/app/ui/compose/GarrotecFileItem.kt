package app.ui.compose

import android.net.Uri

/**
 * One photo or video of the device's media store, as the file picker lists it. mimeType holds the
 * picker's kind ("photo" or "video"); durationMs is 0 for photos.
 */
data class GarrotecFileItem(
    val uri: Uri,
    val mediaId: Long,
    val displayName: String,
    val mimeType: String,
    val durationMs: Long,
    val sizeBytes: Long,
    val dateAddedSeconds: Long
)
