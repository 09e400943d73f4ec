/*
 * Sets the produced state to the recent-media query result, run on the IO dispatcher, or to an
 * empty list without media read permission.
 */
package keyboard.ui

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import app.camera2.RecentMedia
import app.camera2.recentMediaQuery
import app.util.MediaPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<RecentMedia>>.produceWords(context: Context) {
    value =
        if (!MediaPermissions.hasMediaReadPermission(context)) {
            emptyList()
        } else {
            withContext(Dispatchers.IO) { recentMediaQuery(context, 30) }
        }
}
