package su.garrotec.viewmodel

import app.attachment.AttachmentCrypto
import app.io.CatalogLoader
import app.io.TransferStatus
import java.io.File

/**
 * Скачивание документа диска во временный файл с последующей расшифровкой.
 * Готовый файл (или `null` при ошибке) доставляется через [onDone] в главном потоке.
 */
internal class GarrotecViewModelDownloadDocumentToFileClosure(
    private val model: GarrotecViewModel,
    private val docId: String,
    private val onDone: (File?, String) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val dest = runCatching {
            java.io.File.createTempFile("garrotec_doc_", ".download", model.appCtx.cacheDir)
        }.getOrNull()
        // If the temp file can't be created, we report failure before starting a CatalogLoader
        // transfer, so there is nothing to finish.
        if (dest == null) { model.main { onDone(null, "") }; return }

        val doc = model.documents.find { it.docId == docId }
        CatalogLoader.start(docId, doc?.let { model.documentDisplayName(it) } ?: "", doc?.mime ?: "", false, TransferStatus.DOWNLOAD, doc?.size ?: 0L)

        val filename = try {
            model.api.downloadDocumentToFile(docId, dest, ByteArgPairStep(docId, model, 2) as (Long, Long) -> Unit)
        } catch (e: Exception) {
            // The transfer is finished before rethrowing. On this path dest is not deleted and
            // onDone is not called.
            CatalogLoader.finish(docId)
            throw e
        }
        // A null filename, a missing file or an empty file all count as failure. The partial temp
        // file is deleted.
        if (filename == null || !dest.exists() || dest.length() == 0L) {
            CatalogLoader.finish(docId)
            dest.delete(); model.main { onDone(null, "") }
            return
        }
        // расшифровать на диск: ключ диска для зашифрованных документов, иначе ключ владельца
        CatalogLoader.setStatus(docId, TransferStatus.DECRYPT, 0L)
        val plain = try {
            val ctx = model.appCtx
            val friendKey = doc?.ownerPk?.let { model.friendCryptoKeys[it] } ?: ""
            // Content that is not encrypted is used as it is, so plain is the same object as dest
            // and is not deleted below.
            if (!AttachmentCrypto.isEncrypted(dest)) {
                dest
            } else {
                val out = java.io.File.createTempFile("garrotec_drive_dn_", ".download", ctx.cacheDir)
                // Encrypted drive documents use the fixed key "garrotec:drive". Others use the
                // owner's key, or "" if it is unknown.
                val key = if (doc != null && doc.encrypted) "garrotec:drive" else friendKey
                val decrypted = AttachmentCrypto.decrypt(ctx, key, dest, out) { progress, total ->
                    CatalogLoader.updateProgress(progress, docId, total)
                }
                if (decrypted == null) {
                    out.delete()
                    null
                } else {
                    out
                }
            }
        } finally { CatalogLoader.finish(docId) }
        // содержимое теперь в plain; зашифрованный временный файл больше не нужен
        if (plain != dest) dest.delete()
        if (plain == null) { model.main { onDone(null, "") }; return }
        // The display name is used unless it is the placeholder "Зашифрованный файл", in which
        // case the server filename is used.
        val mime = doc?.let { model.documentDisplayName(it) }?.let { if (it == "Зашифрованный файл") null else it }
                    ?: filename
        model.main(ViewModelTask(onDone, plain, mime, 21) as () -> Unit)
    }
}
