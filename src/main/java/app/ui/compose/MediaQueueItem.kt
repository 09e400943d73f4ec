/*
 * Queued media entry: a type string, optional photo bytes or video URI, and a caption.
 */
package app.ui.compose

import android.net.Uri

data class MediaQueueItem(
    val type: String,
    val photoBytes: ByteArray? = null,
    val videoUri: Uri? = null,
    val caption: String = ""
)
