/*
 * Reads the newest images and videos from MediaStore in two separate queries, then merges both
 * lists. Each query builds items from cursor rows and returns whatever rows it read before any
 * error, possibly none.
 */
package app.camera2

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Loads the newest images and videos, merges and sorts them, and keeps at most [limit] items.
 */
suspend fun recentMediaQuery(context: Context, limit: Int): List<RecentMedia> {
    val resolver = context.contentResolver
    // Each kind fetches up to limit rows, so the merged top limit is complete whichever kind is
    // newer.
    val images = queryMedia(resolver, limit, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, isVideo = false)
    val videos = queryMedia(resolver, limit, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, isVideo = true)
    return (images + videos)
        .sortedByDescending { it.addedAt }
        .take(limit)
}

private fun queryMedia(
    resolver: ContentResolver,
    limit: Int,
    baseUri: Uri,
    isVideo: Boolean,
): List<RecentMedia> {
    val projection = if (isVideo) arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION) else arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED)
    val result = mutableListOf<RecentMedia>()
    runCatching {
        // Ordering by DATE_ADDED DESC lets the loop stop after limit rows; a null cursor leaves
        // the list empty.
        resolver.query(baseUri, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use { cursor ->
            while (cursor.moveToNext() && result.size < limit) {
                val id = cursor.getLong(0)
                result += RecentMedia(
                    uri = ContentUris.withAppendedId(baseUri, id),
                    isVideo = isVideo,
                    durationMs = if (isVideo) cursor.getLong(2) else 0L,
                    addedAt = cursor.getLong(1),
                )
            }
        }
    }
    return result
}
