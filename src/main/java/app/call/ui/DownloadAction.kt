/*
 * Download or remove action for a media item: kind 0 shows a waiting text and lets StateSetter
 * replace it with the result, while other kinds queue FolderTask and report removal at once
 * without waiting.
 */
package app.call.ui

import app.sync.MediaItem

internal class DownloadAction(private val item: MediaItem, private val status: androidx.compose.runtime.MutableState<Any?>, private val kind: Int) : Function0<Any?> { override fun invoke(): Any? = when (kind) {
    0 -> { status.value = "Прошу у компьютера…"; app.link.TransferManager.executor.execute(app.tasks.TaggedRunnable(10, StateSetter(0, status), item.id)); Unit }
    else -> { app.link.TransferManager.executor.execute(call.FolderTask(item.id, 3)); status.value = "Убрано — и с других устройств"; Unit }
} }
