package app.io

import androidx.compose.runtime.mutableStateMapOf

/**
 * The document transfers in progress, by key ("drive:..." for Drive uploads, "chat:<chatId>:..." for
 * chat attachments). A snapshot map, so the upload panels recompose when an entry changes.
 */
object CatalogLoader {
    @JvmField
    val transfers = mutableStateMapOf<String, DocTransfer>()

    /** Shows a new transfer under [key], replacing any earlier one with that key. */
    fun start(key: String, fileName: String, mimeType: String, isUpload: Boolean, phase: TransferStatus, bytesTotal: Long) {
        transfers[key] = DocTransfer(key, fileName, mimeType, isUpload, phase, bytesTotal.coerceAtLeast(0L))
    }

    /** The same as [start]: the upload paths register their entry under this name. */
    fun register(key: String, fileName: String, mimeType: String, isUpload: Boolean, phase: TransferStatus, bytesTotal: Long) =
        start(key, fileName, mimeType, isUpload, phase, bytesTotal)

    /** Moves the transfer under [key] to [bytesDone] of [bytesTotal] (a total of 0 or less keeps the known one). */
    fun updateProgress(bytesDone: Long, key: String, bytesTotal: Long) {
        val current = transfers[key] ?: return
        transfers[key] = current.copy(
            bytesDone = bytesDone.coerceAtLeast(0L),
            bytesTotal = if (bytesTotal > 0L) bytesTotal else current.bytesTotal,
        )
    }

    /** Moves the transfer under [key] to [phase], with [bytesDone] bytes of it done. */
    fun setStatus(key: String, phase: TransferStatus, bytesDone: Long) {
        val current = transfers[key] ?: return
        transfers[key] = current.copy(phase = phase, bytesDone = bytesDone.coerceAtLeast(0L))
    }

    /** Removes the transfer under [key] once it has ended, whether it succeeded or not. */
    fun finish(key: String) {
        transfers.remove(key)
    }

    /** The same as [finish], as the upload paths call it. */
    fun unregister(key: String) = finish(key)

    /** The same as [finish], as the chat document send calls it. */
    fun release(key: String) = finish(key)
}
