package app.camera2

import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap


/**
 * Loads a thumbnail of about [targetPx] square for [media]; returns null when it cannot be loaded.
 */
suspend fun thumbnailFetcher(context: Context, media: RecentMedia, targetPx: Int): ImageBitmap? =
    runCatching {
        // From API 29 the resolver thumbnail path is used with the requested square size; the
        // legacy path ignores targetPx.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver.loadThumbnail(media.uri, Size(targetPx, targetPx), null)
        } else {
            // Before API 29 only the legacy MediaStore thumbnails are available
            val id = ContentUris.parseId(media.uri)
            if (media.isVideo) {
                // MINI_KIND returns the platform's fixed small thumbnail, and the id comes from
                // the last path segment of the uri.
                MediaStore.Video.Thumbnails.getThumbnail(context.contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null)
            } else {
                MediaStore.Images.Thumbnails.getThumbnail(context.contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null)
            }
        }?.asImageBitmap()
    }.getOrNull()
