/*
 * Queues a background load of a downloaded photo into a bitmap cache keyed by item id, skipping
 * non-photos, files not on the device and ids already cached.
 */
package app.call.ui

import app.sync.EntryKind
import app.sync.MediaItem

internal class PhotoPreloader(private val item: MediaItem, private val cache: androidx.compose.runtime.snapshots.SnapshotStateMap<String, androidx.compose.ui.graphics.ImageBitmap>) { fun preload() { // Только скачанные фото, которых ещё нет в кэше.
        if (item.kind != EntryKind.PHOTO || !item.here) return
        if (item.id in cache) return
        app.link.TransferManager.executor.execute(app.tasks.TaggedRunnable(11, ActionHandler(0, cache, item), item.id))
    } }
