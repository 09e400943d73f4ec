/*
 * Encrypts a document and sends it to a peer through model.encryptAndSendDocumentToPeer, which
 * streams from openInput with the declared sizeBytes. The result goes to
 * ViewModelSendDocumentAction on the main thread, and the message list is reloaded on success. The
 * finally block frees sendKey and releases transferKey through CatalogLoader on every path,
 * including errors.
 */
package su.garrotec.viewmodel

import app.io.CatalogLoader
import java.io.InputStream

internal class GarrotecViewModelSendEncryptedDocumentToChatClosure5(
    private val model: GarrotecViewModel,
    private val peerPk: String,
    private val openInput: () -> InputStream?,
    private val sizeBytes: Long,
    private val filename: String,
    private val mimeType: String,
    private val caption: String,
    private val transferKey: String,
    private val sendKey: String,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            try {
                model.main {
                    model.uploadProgress = 0.08f
                }
                val ok = model.encryptAndSendDocumentToPeer(
                    peerPk,
                    openInput,
                    sizeBytes,
                    filename,
                    mimeType,
                    caption,
                    transferKey,
                )
                model.main(ViewModelSendDocumentAction(model, ok, onDone, 2) as () -> Unit)
                // The list is reloaded only after a successful send.
                if (ok) model.loadMessages()
            } catch (e: Exception) {
                // On an exception, progress resets and onDone gets false.
                model.main {
                    model.uploadProgress = 0f
                    model.toast = "Ошибка отправки документа"
                    onDone(false)
                }
            }
        } finally {
            model.documentSendInFlight.remove(sendKey)
            // The release sits in finally so transferKey is never left held after a failure.
            CatalogLoader.release(transferKey)
        }
    }
}
