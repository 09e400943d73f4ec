/*
 * Uploads a document that is read through the openInput factory instead of a byte array. The
 * declared size is checked first. For as long as uploadDocument runs, a transfer entry is
 * registered in CatalogLoader under a random drive: id. That same id is passed as auditKey, and
 * the JSON outcome reaches the caller through onDone. Result handlers are passed to main, and
 * loadDocuments follows only a confirmed doc_id.
 */
package su.garrotec.viewmodel

import java.io.InputStream
import java.util.UUID
import org.json.JSONObject
import app.io.CatalogLoader
import app.io.DriveDocuments
import app.io.TransferStatus

/**
 * Потоковая загрузка: регистрирует документ в [CatalogLoader] на время
 * выгрузки и снимает его в finally.
 */
internal class GarrotecViewModelUploadDocumentStreamClosure(
    private val sizeBytes: Long,
    private val viewModel: GarrotecViewModel,
    private val filename: String,
    private val mimeType: String,
    private val openInput: () -> InputStream,
    private val folder: String,
    private val onDone: (Boolean, String) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(viewModel) {
            try {
                // Only the declared size is checked, because the stream is not opened here; a size
                // of exactly 0 counts as empty.
                if (sizeBytes == 0L) { main { onEmptyDocumentStream(onDone) }; return }
                // Same 400 × 1024 × 1024 byte limit as the byte-array path, and exactly 419430400
                // bytes is allowed.
                if (sizeBytes > 419430400L) { main { onTooLargeStream(onDone) }; return }
                main { onProgressStartStream() }
                // A fresh UUID per call gives each upload its own CatalogLoader entry, even for
                // two uploads of the same file.
                val trackId = "drive:" + UUID.randomUUID().toString()
                // The entry starts in ENCRYPT status with the full declared size, before any bytes
                // are read.
                CatalogLoader.register(trackId, filename, mimeType, true, TransferStatus.ENCRYPT, sizeBytes)
                // The elvis after finally applies to the value of this try expression, so a null
                // reply becomes a failure object only after the entry has been removed.
                val json = try {
                    DriveDocuments.uploadDocument(
                        appCtx, api, openInput, sizeBytes,
                        filename, folder, mimeType, auditKey = trackId)
                } finally {
                    // Runs whether uploadDocument returns, returns null or throws; a thrown
                    // exception then goes on to the outer catch.
                    CatalogLoader.unregister(trackId)
                } ?: JSONObject().put("success", false).put("error", "не удалось зашифровать")
                val ok = json.optBoolean("success")
                val docId = json.optString("doc_id") ?: ""
                // Example: a reply of {"success":false} with no error field gives err
                // upload_failed, and the toast ends with that text.
                val err = json.optString("error", "upload_failed") ?: "network_error"
                // Успех только при ответе success и непустом doc_id.
                val uploaded = ok && !docId.isNullOrBlank()
                main { onUploadResultStream(uploaded, ok, err, docId, onDone) }
                if (uploaded) loadDocuments()
            } catch (_: Exception) {
                main { onUploadFailureStream(onDone) }
            }
        }
    }
}

private fun GarrotecViewModel.onEmptyDocumentStream(onDone: (Boolean, String) -> Unit) {
    toast = "Документ пустой"; onDone(false, "")
}

private fun GarrotecViewModel.onTooLargeStream(onDone: (Boolean, String) -> Unit) {
    toast = "Документ слишком большой (макс 400 MB)"; onDone(false, "")
}

/**
 * Progress starts at 0.08 before the upload begins.
 */
private fun GarrotecViewModel.onProgressStartStream() { uploadProgress = 0.08f }

private fun GarrotecViewModel.onUploadResultStream(
    uploaded: Boolean, ok: Boolean, err: String,
    docId: String, onDone: (Boolean, String) -> Unit,
) {
    // A confirmed upload leaves the bar at 0.8, and anything else resets it to 0.
    uploadProgress = if (uploaded) 0.8f else 0f
    if (!uploaded) toast = "Ошибка загрузки документа: " +
        if (ok) "doc_id отсутствует" else err
    onDone(uploaded, docId)
}

private fun GarrotecViewModel.onUploadFailureStream(onDone: (Boolean, String) -> Unit) {
    uploadProgress = 0f; toast = "Ошибка загрузки документа"; onDone(false, "")
}
