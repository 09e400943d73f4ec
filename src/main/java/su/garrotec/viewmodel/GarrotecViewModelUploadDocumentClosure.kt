/*
 * Uploads a document held fully in memory. Empty or oversized byte arrays are rejected. Otherwise
 * the bytes go to DriveDocuments.uploadDocument, and the JSON reply is turned into a success flag
 * and a document id for onDone. Each outcome handler is passed to main, and loadDocuments runs
 * only when the reply carries a non-blank doc_id.
 */
package su.garrotec.viewmodel

import java.io.ByteArrayInputStream
import java.io.InputStream
import org.json.JSONObject
import app.io.DriveDocuments

/** Загрузка документа из массива байтов: проверки размера, выгрузка и итог в onDone. */
internal class GarrotecViewModelUploadDocumentClosure(
    private val fileBytes: ByteArray,
    private val viewModel: GarrotecViewModel,
    private val filename: String,
    private val folder: String,
    private val mimeType: String,
    private val onDone: (Boolean, String) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(viewModel) {
            try {
                // An empty array stops here, and onEmptyDocument still answers the caller with
                // onDone(false, "").
                if (fileBytes.isEmpty()) { main { onEmptyDocument(onDone) }; return }
                // 419430400 is 400 × 1024 × 1024, the 400 MB named in the toast; the check is
                // strict, so an array of exactly that size is still uploaded.
                if (fileBytes.size > 419430400L) { main { onTooLarge(onDone) }; return }
                main(ViewModelToastDeferred(viewModel, 20) as () -> Unit)
                // A null reply is replaced by a failure object with an error text, so the parsing
                // below never works on null; no audit key is passed on this path.
                val json = DriveDocuments.uploadDocument(
                    appCtx, api, ByteArrayDeferred(0, fileBytes) as () -> java.io.InputStream, fileBytes.size.toLong(),
                    filename, folder, mimeType, auditKey = null) ?: JSONObject().put("success", false)
                    .put("error", "не удалось зашифровать")
                val ok = json.optBoolean("success")
                val docId = json.optString("doc_id") ?: ""
                // With no error field the text falls back to upload_failed. Example: a reply of
                // {"success":true} without doc_id gives ok true and an empty docId, so docIdOk is
                // false and the toast reports the missing doc_id.
                val err = json.optString("error", "upload_failed") ?: "network_error"
                // Успех только при ответе success и непустом doc_id.
                val docIdOk = ok && !docId.isNullOrBlank()
                main { onUploadResult(docIdOk, ok, err, docId, onDone) }
                // The list is reloaded only for a confirmed id, after the result handler has been
                // handed to main.
                if (docIdOk) loadDocuments()
            } catch (_: Exception) {
                // Any exception from the upload or the parsing lands here: progress goes back to 0
                // and onDone gets (false, "").
                main { onUploadFailure(onDone) }
            }
        }
    }
}

/** Пустой документ: тост + невалидный идентификатор. */
private fun GarrotecViewModel.onEmptyDocument(onDone: (Boolean, String) -> Unit) {
    toast = "Документ пустой"; onDone(false, "")
}

/** Слишком большой документ: тост + невалидный идентификатор. */
private fun GarrotecViewModel.onTooLarge(onDone: (Boolean, String) -> Unit) {
    toast = "Документ слишком большой (макс 400 MB)"; onDone(false, "")
}

/** Старт прогресса загрузки документа. */
private fun GarrotecViewModel.onProgressStart() { uploadProgress = 0.1f }

/** Поток байтов загружаемого документа. */
private fun openByteStream(bytes: ByteArray): InputStream = ByteArrayInputStream(bytes)

/** Итог загрузки документа: прогресс + ошибка при неуспехе. */
private fun GarrotecViewModel.onUploadResult(docIdOk: Boolean, ok: Boolean, err: String, docId: String, onDone: (Boolean, String) -> Unit) {
    // Success leaves the bar at 0.8, and any failure resets it to 0.
    uploadProgress = if (docIdOk) 0.8f else 0f
    // If the server reported success but sent no id, the toast names the missing doc_id; otherwise
    // it shows the server's error text.
    if (!docIdOk) toast = "Ошибка загрузки документа: ${if (ok) "doc_id отсутствует" else err}"
    onDone(docIdOk, docId)
}

/** Загрузка упала до ответа — сообщаем об ошибке. */
private fun GarrotecViewModel.onUploadFailure(onDone: (Boolean, String) -> Unit) {
    uploadProgress = 0f; toast = "Ошибка загрузки документа"; onDone(false, "")
}
