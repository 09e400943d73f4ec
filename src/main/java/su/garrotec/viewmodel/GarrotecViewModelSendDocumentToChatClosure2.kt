/*
 * Runs as a suspend lambda that downloads one stored document into a cache temp file and, if it is
 * an encrypted attachment, decrypts it to a second temp file. It then hands a stream of the plain
 * bytes to the view model, which encrypts and sends them to peer fk. Failures report false to
 * onDone through viewModel.main. The finally block deletes both temp files and removes sendKey
 * from documentSendInFlight.
 */
package su.garrotec.viewmodel

import app.attachment.AttachmentCrypto
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicReference

/**
 * Пересылка документа Drive в чат: скачать → E2EE → отправка в DM.
 */
internal class GarrotecViewModelSendDocumentToChatClosure2(
    private val viewModel: GarrotecViewModel,
    private val docId: String,
    private val fk: String,
    private val caption: String,
    private val sendKey: String,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {
override suspend fun invoke() {
    val tmpDl = try {
        File.createTempFile("garrotec_doc_source_", ".download", viewModel.appCtx.cacheDir)
    } catch (e: Exception) {
        // The finally block below does not cover this early failure, so the in-flight key is
        // released here directly.
        viewModel.documentSendInFlight.remove(sendKey)
        viewModel.main {
            viewModel.uploadProgress = 0f
            viewModel.toast = "Ошибка отправки документа"
            onDone(false)
        }
        return
    }

    // Opens a new stream on whichever file the reference holds at call time, so the sender reads
    // the decrypted copy when one was made.
    fun openRefFileStream(ref: AtomicReference<File?>): FileInputStream = FileInputStream(ref.get()!!)

    // Holds the decrypted copy so finally can delete it; stays null when the download was not
    // encrypted.
    var encryptedTempFile: File? = null
    try {
        val rawName = viewModel.api.downloadDocumentToFile(docId, tmpDl)
        // A null name or an empty file counts as failure; this return still runs finally, which
        // removes tmpDl and the in-flight key.
        if (rawName == null || tmpDl.length() == 0L) {
            viewModel.main {
                viewModel.uploadProgress = 0f
                viewModel.toast = "Не удалось подготовить документ для E2EE"
                onDone(false)
            }
            return
        }
        val sourceRef = AtomicReference<File?>()
        sourceRef.set(tmpDl)
        val doc = viewModel.documents.firstOrNull { it.docId == docId }
        if (AttachmentCrypto.isEncryptedFile(tmpDl)) {
            val decrypted = File.createTempFile("garrotec_doc_restore_", ".download", viewModel.appCtx.cacheDir)
            // A document flagged encrypted uses the fixed drive key name. Otherwise the owner's
            // friend key is tried, then the key for fk, then an empty string.
            val keyFriend = when {
                doc?.encrypted == true -> "garrotec:drive"
                else -> doc?.ownerPk?.let { viewModel.friendCryptoKeys[it] }
                    ?: viewModel.friendCryptoKeys[fk]
                    ?: ""
            }
            val out = AttachmentCrypto.decryptFile(
                viewModel.appCtx, keyFriend, tmpDl, decrypted, null
            )
            // Nothing is assigned to encryptedTempFile yet, so the unused output file is deleted
            // here.
            if (out == null) {
                decrypted.delete()
                viewModel.main {
                    viewModel.uploadProgress = 0f
                    viewModel.toast = "Не удалось расшифровать документ перед отправкой"
                    onDone(false)
                }
                return
            }
            encryptedTempFile = decrypted
            sourceRef.set(decrypted)
        }
        // The document list is read again for the display name and MIME type.
        val namedDoc = viewModel.documents.firstOrNull { it.docId == docId }
        // Blank names and names that look like encrypted-file placeholders are rejected, so
        // rawName from the download is used instead.
        val cleanName = namedDoc?.let { viewModel.documentDisplayName(it) }?.takeIf {
            it.isNotBlank() && !it.endsWith("document.enc") && it != "Зашифрованный файл"
        }
        val safeName = cleanName ?: rawName
        val mime = namedDoc?.mime?.takeIf { it.isNotBlank() } ?: "application/octet-stream"
        viewModel.main(ViewModelToastDeferred(viewModel, 21) as () -> Unit)
        // The length is read from the same file the stream lambda opens, so size and content
        // match.
        val ok = viewModel.encryptAndSendDocumentToPeer(
            fk,
            { openRefFileStream(sourceRef) },
            sourceRef.get()!!.length(),
            safeName,
            mime,
            caption,
        )
        viewModel.main(ViewModelSendDocumentAction(viewModel, ok, onDone, 0) as () -> Unit)
        // Messages are reloaded only when the recipient's chat is the one open.
        if (ok && fk == viewModel.currentChatId) viewModel.loadMessages()
    } catch (e: Exception) {
        viewModel.main {
            viewModel.uploadProgress = 0f
            viewModel.toast = "Ошибка отправки документа"
            onDone(false)
        }
    } finally {
        // This also runs after the early returns inside try.
        tmpDl.delete()
        encryptedTempFile?.delete()
        viewModel.documentSendInFlight.remove(sendKey)
    }
}
}
