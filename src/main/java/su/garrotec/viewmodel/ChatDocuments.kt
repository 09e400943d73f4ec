package su.garrotec.viewmodel

import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import app.io.CatalogLoader
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.InputStream

/**
 * The name of Drive document [doc] as shown: its file name, or "Зашифрованный файл" for the
 * ciphertext of an end-to-end encrypted chat document ("document.enc"/"file.enc"), whose real
 * name travels in the chat message.
 */
fun GarrotecViewModel.documentDisplayName(doc: GarrotecDocument): String =
    if (doc.filename.endsWith("document.enc") || doc.filename.endsWith("file.enc")) "Зашифрованный файл"
    else doc.filename

/**
 * Sends a document to chat [peerPk] end to end encrypted: the content from [openInput]
 * ([sizeBytes] long) is encrypted for the peer and stored as a "document.enc" file, and the chat
 * gets it with its name, size, type and [caption] in an encrypted "GARROTEC_DOC_E2EE_V1" caption
 * (read back by decodeEncryptedDocumentMetadata). Upload progress goes to the transfer list under
 * [transferKey] when one is given, and to the chat's upload bar. Returns whether the server took the message.
 */
suspend fun GarrotecViewModel.encryptAndSendDocumentToPeer(
    peerPk: String,
    openInput: () -> InputStream?,
    sizeBytes: Long,
    filename: String,
    mimeType: String,
    caption: String,
    transferKey: String = "",
): Boolean {
    val keyB64 = friendCryptoKeys[peerPk].orEmpty()
    if (keyB64.isBlank()) return false
    val meta = JSONObject()
        .put("name", filename)
        .put("size", sizeBytes)
        .put("mime", mimeType)
        .put("caption", caption)
    val encryptedCaption = CryptoManager.encryptMessage(appCtx, keyB64, "GARROTEC_DOC_E2EE_V1\n$meta") ?: return false
    val tmp = File.createTempFile("garrotec_doc_upload_", ".enc", appCtx.cacheDir)
    try {
        val counts = AttachmentCrypto.encryptFile(
            appCtx, keyB64, openInput, tmp, sizeBytes, supportsAttachmentPaddingV3(peerPk),
        ) ?: return false
        val upload = api.uploadDocumentStream(
            openInput = { tmp.inputStream() },
            sizeBytes = counts.blobBytes,
            filename = "document.enc",
            folder = "",
            mimeType = "application/octet-stream",
            onProgress = { done, total ->
                if (transferKey.isNotBlank()) CatalogLoader.updateProgress(done, transferKey, total)
                // The chat's upload bar follows the bytes sent (UploadProgressUpdate, 0.08..0.95).
                viewModelScope.launch(Dispatchers.Main) { UploadProgressUpdate(this@encryptAndSendDocumentToPeer, done, total).update() }
            },
        ) ?: return false
        val docId = firstString(upload, "doc_id", "document_id", "id")
        if (!jsonOk(upload) || docId.isBlank()) return false
        return jsonOk(api.sendDocumentToChat(docId, peerPk, encryptedCaption))
    } finally {
        tmp.delete()
    }
}
