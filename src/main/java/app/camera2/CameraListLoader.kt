/*
 * Puts recent media into a produceState value, reading them on Dispatchers.IO with
 * recentMediaQuery and 20, or an empty list when cameras are hidden or media read permission is
 * missing.
 */
package app.camera2

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import app.util.MediaPermissions.hasMediaReadPermission

/**
 * Загрузчик превью последних медиа.
 * Только при наличии разрешения на чтение медиа.
 */
class CameraListLoader(
    private val hideCameras: Boolean,
    private val appContext: Context,
) {
    suspend fun ProduceStateScope<List<RecentMedia>>.load() {
        // The condition short-circuits: when hideCameras is true, the permission is never checked
        // and nothing is queried.
        value = if (hideCameras || !hasMediaReadPermission(appContext)) emptyList()
        else withContext(Dispatchers.IO) { recentMediaQuery(appContext, 20) }
    }
}
