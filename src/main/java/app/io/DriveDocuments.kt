package app.io

import android.app.Application
import android.content.Context
import app.attachment.AttachmentCrypto
import app.attachment.DriveCrypto
import app.attachment.FileMeta
import app.util.DriveKeyHolder
import org.json.JSONArray
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecDocument
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Репозиторий e2e-Drive поверх API ([GarrotecAPI]). Чистые функции без состояния:
 * разбор листинга с расшифровкой метаданных/папок, e2e-загрузка файла,
 * массовая миграция старых документов и защищённое переименование.
 * Вызовы блокирующие — не выполнять на UI-потоке.
 */
object DriveDocuments {

    /**
     * Разобрать ответ со списком документов: расшифровать метаданные твоих
     * файлов (ключом e2e-Drive), нормализовать пути, дополнить набор папок.
     */
    fun parseListing(resp: JSONObject, docKey: ByteArray?): Pair<List<GarrotecDocument>, List<String>> {
        val docs = ArrayList<GarrotecDocument>()
        val folders = linkedSetOf("/")
        val arr = resp.optJSONArray("docs") ?: JSONArray()
        for (i in 0 until arr.length()) {
            val jo = arr.getJSONObject(i)
            val encMeta = jo.optString("enc_meta")
            val sharedArr = jo.optJSONArray("shared_with") ?: JSONArray()
            val shared = ArrayList<String>()
            for (k in 0 until sharedArr.length()) shared.add(sharedArr.getString(k))
            val baseDoc = GarrotecDocument(
                docId = jo.optString("doc_id"),
                filename = jo.optString("filename"),
                size = jo.optLong("size"),
                mime = jo.optString("mime"),
                ts = jo.optDouble("ts"),
                folder = jo.optString("folder", "/"),
                ownerPk = jo.optString("owner_pk"),
                isMine = jo.optBoolean("is_mine"),
                sharedWith = shared
            )
            if (encMeta.isEmpty()) {
                // Публичное имя уже лежит в индексе — расшифровка не нужна.
                docs.add(baseDoc)
                // Only the user's own documents add folders; folders of shared documents do not
                // show up in the tree.
                if (baseDoc.isMine) folders.add(baseDoc.folder)
                continue
            }
            // E2e-Drive: имя/папку вытаскиваем из метаданных, зашифрованных на устройстве.
            var meta: FileMeta? = null
            // Without the key or with an unknown prefix, meta stays null and the document is shown
            // as an encrypted placeholder in the root folder.
            if (docKey != null && encMeta.startsWith("\uD83D\uDD10DM1:")) {
                val metaKey = DriveCrypto.deriveKey("meta", docKey)
                try {
                    val blob = DriveCrypto.base64Decoder.decode(encMeta.removePrefix("\uD83D\uDD10DM1:"))
                    val plain = DriveCrypto.decryptAesGcm("garrotec-drive-meta/1", metaKey, blob)
                    val mj = JSONObject(String(plain, Charsets.UTF_8))
                    meta = FileMeta(mj.optString("n"), mj.optLong("s"), mj.optString("m"),
                        DriveCrypto.normalizeFolder(mj.optString("f", "/")))
                } catch (_: Exception) {} finally { metaKey.fill(0) }
            }
            val names = if (meta != null) {
                baseDoc.copy(filename = meta.name, size = meta.size, mime = meta.mime,
                    folder = meta.folder, encrypted = true)
                    .also { if (it.isMine) folders.add(it.folder) }
            } else {
                // A file that could not be decrypted does not add its folder to the set, so an
                // unreadable path never appears in the folder list.
                baseDoc.copy(filename = "Зашифрованный файл", folder = "/", encrypted = true)
            }
            docs.add(names)
        }
        val foldArr = resp.optJSONArray("folders") ?: JSONArray()
        for (i in 0 until foldArr.length()) {
            val f = foldArr.getString(i)
            // Имена пустых папок E2e-Drive хранятся зашифрованными маркерами F1.<blob>.
            // Старые plaintext-маркеры показываем как есть.
            if (!f.startsWith("\uD83D\uDD10F1.")) {
                folders.add(f)
                continue
            }
            // Without a key, encrypted markers are skipped entirely rather than shown as opaque
            // strings.
            if (docKey == null) continue
            val macKey = DriveCrypto.deriveKey("folder-mac", docKey)
            val encKey = DriveCrypto.deriveKey("folder-enc", docKey)
            val folder = try {
                val blob = DriveCrypto.folderDecoder.decode(f.removePrefix("\uD83D\uDD10F1."))
                val plain = DriveCrypto.decryptAesGcm("garrotec-drive-folder/1", encKey, blob)
                val mac = Mac.getInstance("HmacSHA256").run {
                    init(SecretKeySpec(macKey, "HmacSHA256"))
                    doFinal(plain)
                }
                // Маркер принимается, только если первые 12 байт блоба совпадают с HMAC имени.
                if (MessageDigest.isEqual(mac.copyOf(12), blob.copyOf(12))) String(plain, Charsets.UTF_8) else null
            } catch (_: Exception) {
                null
            } finally {
                // Both derived keys are zeroed even after an error or a rejected MAC.
                macKey.fill(0)
                encKey.fill(0)
            }
            if (folder != null) folders.add(folder)
        }
        // The set keeps "/" first and the order of first appearance; duplicates of the same folder
        // are collapsed.
        return Pair(docs, folders.toList())
    }

    /**
     * Зашифровать и загрузить один файл в e2e-Drive: контейнер шифруется целиком,
     * имя/размер/папка — в зашифрованных метаданных. Возвращает ответ сервера
     * или null, если нет ключа или шифрование не удалось.
     * Бросает исключение при сбое ввода-вывода/сети.
     */
    @Throws(java.io.IOException::class)
    fun uploadDocument(
        c: Context,
        api: GarrotecAPI,
        openInput: () -> java.io.InputStream,
        size: Long,
        name: String,
        folder: String,
        mime: String,
        auditKey: String?
    ): JSONObject? {
        val docKey = DriveKeyHolder.getDriveKey(c, api) ?: return null
        val base = java.io.File.createTempFile("garrotec_drive_up_", ".enc", c.cacheDir)
        try {
            // With an audit key, reading the source is wrapped for progress tracking; without one
            // the original stream factory is used.
            val auditInput: () -> java.io.InputStream = if (auditKey != null) ({
                CountingInputStream(openInput()) { read -> CatalogLoader.updateProgress(read, auditKey, size) }
            }) else openInput
            val encrypted = AttachmentCrypto.encryptFile(c, "garrotec:drive", auditInput, base, size, true)
                ?: return null
            val meta = DriveCrypto.encryptMeta(docKey, FileMeta(
                name.ifBlank { "Документ" },
                encrypted.plaintextBytes,
                mime.ifBlank { "application/octet-stream" },
                DriveCrypto.normalizeFolder(folder)))
            val uploadSize = encrypted.blobBytes
            var progress: (Long, Long) -> Unit = { _, _ -> }
            if (auditKey != null) {
                CatalogLoader.setStatus(auditKey, TransferStatus.DOWNLOAD, 0L)
                CatalogLoader.updateProgress(0L, auditKey, uploadSize)
                progress = { sent, _ -> CatalogLoader.updateProgress(sent, auditKey, uploadSize) }
            }
            // The server sees only a fixed name, the root folder and a generic MIME type; the real
            // values travel only inside the encrypted meta.
            return api.uploadDocumentStream({ base.inputStream() }, uploadSize,
                "file.enc", "/", "application/octet-stream", meta, progress)
        } finally { base.delete() }
    }

    /**
     * Перенести свои незашифрованные документы в e2e-Drive.
     *
     * Старый файл удаляется только после подтверждения успешной загрузки encrypted-копии.
     * Не переносит уже зашифрованные контейнеры (document.enc, file.enc), а без
     * includeShared — и общие документы. Возвращает число перенесённых файлов.
     */
    fun migrateDocuments(
        c: Context,
        api: GarrotecAPI,
        docs: List<GarrotecDocument>,
        includeShared: Boolean
    ): Int {
        // Without a drive key nothing is migrated; this avoids downloading files that could not be
        // re-encrypted.
        DriveKeyHolder.getDriveKey(c, api) ?: return 0
        var moved = 0
        // Containers named *.enc are excluded so that already encrypted data is not encrypted a
        // second time.
        for (doc in docs.filter {
            it.isMine && !it.encrypted &&
                !it.filename.endsWith("document.enc") &&
                !it.filename.endsWith("file.enc") &&
                (includeShared || it.sharedWith.isEmpty())
        }) {
            val source = java.io.File.createTempFile("garrotec_drive_mig_", ".plain", c.cacheDir)
            try {
                val downloaded = try { api.downloadDocumentToFile(doc.docId, source) } catch (_: Exception) { null }
                // A failed download or a size mismatch skips the document; the plain copy stays on
                // the server and is not counted.
                if (downloaded == null || source.length() != doc.size) continue
                val uploaded = try {
                    uploadDocument(c, api, { source.inputStream() }, source.length(),
                        doc.filename, doc.folder, doc.mime, null)
                } catch (_: Exception) { null }
                // The plain original is deleted only after the server confirms success and returns
                // a non-blank doc_id for the encrypted copy.
                if (uploaded?.optBoolean("success") != true ||
                    uploaded.optString("doc_id").isBlank()) continue
                val deletePlainCopy = try {
                    api.deleteDocument(doc.docId).optBoolean("success")
                } catch (_: Throwable) { false }
                // The count grows only when the plain copy is actually deleted; if the delete
                // fails, both copies remain and the file is not counted as moved.
                if (deletePlainCopy) moved++
            } finally {
                source.delete()
            }
        }
        return moved
    }

    /**
     * Переименовать / перенести файл (имя+папка) — зашифрованной метой новым блобом.
     * Возвращает enc_meta или null (нет ключа).
     */
    fun encryptRename(
        c: Context,
        api: GarrotecAPI,
        doc: GarrotecDocument,
        newName: String,
        newFolder: String
    ): String? {
        val docKey = DriveKeyHolder.getDriveKey(c, api) ?: return null
        // A blank new name or folder keeps the current value; size and MIME are taken from the
        // document unchanged.
        return DriveCrypto.encryptMeta(docKey, FileMeta(
            newName.ifBlank { doc.filename },
            doc.size,
            doc.mime,
            DriveCrypto.normalizeFolder(newFolder.ifBlank { doc.folder })))
    }
}

/** Counts the bytes read from [source] and reports the running total to [onRead] after each read that got data. */
private class CountingInputStream(
    source: java.io.InputStream,
    private val onRead: (Long) -> Unit,
) : java.io.FilterInputStream(source) {
    private var count = 0L

    override fun read(): Int {
        val b = super.read()
        if (b >= 0) onRead(++count)
        return b
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val n = super.read(b, off, len)
        if (n > 0) {
            count += n
            onRead(count)
        }
        return n
    }
}
