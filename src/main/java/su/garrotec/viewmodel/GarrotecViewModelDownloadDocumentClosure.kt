package su.garrotec.viewmodel

import android.util.Base64

/**
 * Загрузка документа в память. Байты и имя файла доставляются через
 * [onDone] в главном потоке; при отказе сервера или ошибке — `(null, "")`.
 */
internal class GarrotecViewModelDownloadDocumentClosure(
    private val model: GarrotecViewModel,
    private val docId: String,
    private val onDone: (ByteArray?, String) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            val data = model.api.downloadDocument(docId)
            // A response without a true "success" field counts as a refusal, and onDone gets
            // (null, "").
            if (data.optBoolean("success")) {
                val b64 = data.optString("data_b64", "")
                val filename = data.optString("filename", "document")
                // A missing data_b64 gives an empty string, which decodes to an empty array and
                // not null. Invalid base64 throws and lands in the catch block.
                val bytes = Base64.decode(b64, Base64.DEFAULT)
                model.main(ViewModelTask(onDone, bytes, filename, 5) as () -> Unit)
            } else {
                model.main { onDone(null, "") }
            }
        } catch (e: Exception) {
            // Every exception, decode errors included, ends in onDone(null, "") on the main
            // thread.
            model.main { onDone(null, "") }
        }
    }
}
