/*
 * Sends a document over the mesh as a suspend closure. It first shows an encrypting stage on the
 * main thread, then reads the whole stream, keeping it only if it is at most 8 MiB, and passes the
 * bytes to model.sendMeshMedia. Afterwards it clears progress, shows a toast on failure and
 * reports the outcome to onDone. The outer finally always frees sendKey in documentSendInFlight,
 * even when reading or sending throws.
 */
package su.garrotec.viewmodel

import java.io.InputStream

internal class GarrotecViewModelSendEncryptedDocumentToChatClosure3(
    private val model: GarrotecViewModel,
    private val openInput: () -> InputStream?,
    private val peerPk: String,
    private val filename: String,
    private val mimeType: String,
    private val caption: String,
    private val sendKey: String,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            try {
                model.main {
                    model.uploadProgress = 0.12f
                    model.uploadStage = "Шифруем документ для Mesh"
                }
                // A null stream or a stream longer than 8,388,608 bytes yields null, and use
                // closes the stream either way.
                val bytes = openInput()?.use { it.readBytesLimited(8 * 1024 * 1024) }
                // Null or empty bytes fail without calling sendMeshMedia.
                val ok = if (bytes == null || bytes.isEmpty()) {
                    false
                } else {
                    model.sendMeshMedia(peerPk, "document", bytes, filename, mimeType, caption)
                }
                model.main {
                    model.uploadProgress = 0f
                    model.uploadStage = ""
                    if (!ok) {
                        model.toast = "Не удалось передать документ через Mesh"
                    }
                    onDone(ok)
                }
            } catch (e: Exception) {
                // Any exception from reading or sending resets progress the same way and reports
                // false.
                model.main {
                    model.uploadProgress = 0f
                    model.uploadStage = ""
                    model.toast = "Ошибка передачи документа через Mesh"
                    onDone(false)
                }
            }
        } finally {
            // Freeing the key lets the same document be sent again later.
            model.documentSendInFlight.remove(sendKey)
        }
    }
}

/** All bytes of this stream when there are at most [maxBytes] of them, else null (a longer document is not sent). */
private fun InputStream.readBytesLimited(maxBytes: Int): ByteArray? {
    val out = java.io.ByteArrayOutputStream()
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    while (true) {
        val n = read(buffer)
        if (n < 0) return out.toByteArray()
        // The check is strictly greater, so a stream of exactly maxBytes passes, but 8,388,000
        // buffered bytes plus an 8,192-byte read returns null.
        if (out.size() + n > maxBytes) return null
        out.write(buffer, 0, n)
    }
}
