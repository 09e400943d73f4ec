/*
 * Loads an image and duration pair for every shared item and publishes each result into a snapshot
 * map keyed by the item's URI.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.share.SharePayload

class LoadAllItemsCoroutine(
    private val source: SharePayload,
    private val results: SnapshotStateMap<android.net.Uri, ImageDurationPair>,
    private val context: Context,
) {
    suspend operator fun invoke() {
        source.items.forEach { item ->
            val loaded = withContext(Dispatchers.IO) {
                // Loads run on the IO dispatcher one item after another. Null results are skipped,
                // and a repeated URI overwrites the earlier entry.
                UriBitmapLoader(context, item).load()
            }
            if (loaded != null) {
                results[item.uri] = loaded
            }
        }
    }
}
