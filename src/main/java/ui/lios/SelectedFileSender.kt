/*
 * Reads the chosen URI, denies a missing or oversized result, then sends the service a message
 * with the file name and a pipe that a thread fills.
 */
package ui.lios

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.CoroutineScope
import lios.AppSession
import lios.PipeWriter

// --- выбранный файл и отдача в мини-апп через фоновый поток --------------
class SelectedFileSender(
    private val uri: Uri?,
    private val session: AppSession,
    private val context: Context,
) {
    suspend fun CoroutineScope.send() {
        val reader = uri?.let { UriFileReader(context, it) }
        val read = reader?.run { read() }
        val (fileName, bytes) = read ?: (null to null)
        session.statusText = null
        val svc = session.service
        val b = bytes
        if (b == null || svc == null) { session.sendDenied("file.open.selected", "файл не выбран"); return }
        // The limit is 8388608 bytes. For larger files the reader can return up to 8454144 bytes,
        // and those are denied here.
        if (b.size > 8 * 1024 * 1024) { session.sendDenied("file.open.selected", "файл больше 8 МБ"); return }
        val pipe = ParcelFileDescriptor.createPipe()
        Thread(PipeWriter(pipe, b)).start()
        // A failed send is swallowed, and the local read end is closed either way.
        runCatching {
            svc.send(Message.obtain(null, 4).apply {
                data = Bundle().apply {
                    putString("name", fileName ?: "file")
                    putParcelable("bytes", pipe[0])
                }
            })
        }
        pipe[0].close()
    }
}
