/*
 * Loads a 720×405 thumbnail for a content URI through ContentResolver.loadThumbnail on Android Q
 * and later; older versions and any exception give null.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Size

internal suspend fun ThumbnailLoader(context: Context, uri: Uri): Bitmap? = try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        context.contentResolver.loadThumbnail(uri, Size(720, 405), null)
    } else null
} catch (_: Exception) {
    null
}
