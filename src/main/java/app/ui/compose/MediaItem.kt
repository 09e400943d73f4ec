/*
 * Holds one media entry's URI, id, name, type, duration, size and add time.
 */
package app.ui.compose

import android.net.Uri

data class MediaItem(
    val uri: Uri,
    val id: Long,
    val name: String,
    val type: String,
    val durationMs: Long,
    val sizeBytes: Long,
    val dateAddedSeconds: Long
)
