/*
 * One gallery item: content URI, whether it is a video, duration (0 for images) and time added.
 */
package app.camera2

import android.net.Uri

data class RecentMedia(
    val uri: Uri,
    val isVideo: Boolean,
    val durationMs: Long,
    val addedAt: Long,
)
