/*
 * Keeps a preview of the latest message for each chat in a StateFlow and copies every change into
 * the vault preferences, with thumbnails stored as encrypted JPEG files in a no-backup cache
 * folder. On construction it loads stored previews, clears the legacy preferences, runs a one-time
 * thumbnail purge guarded by a flag, and then launches SyncSuspendLambda on the IO scope. Incoming
 * messages enter through onIncomingMessage. publishMessagePreview decrypts the text or picks a
 * media label, saves it, and then builds a thumbnail by fetching, decrypting, scaling and
 * encrypting the image bytes. savePreview, removePreview and clearThumbnail each update the flow
 * first and the preferences second.
 */
package app.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.attachment.AesFileCipher
import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import app.media2.MediaPlaybackUtil
import app.prefs.PreviewPrefKeys
import app.util.StoryReplyParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication
import su.garrotec.network2.NewMessage
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Локальный кеш превью последнего сообщения для каждого диалога.
 *
 * Тексты превью лежат в зашифрованном хранилище (CryptoManager.getVaultPrefs), миниатюры
 * медиа — в зашифрованных файлах в noBackup-каталоге.
 */
class ChatPreviewCache(app: GarrotecApplication) {
    val app = app

    /**
     * Every text, timestamp, kind and thumbnail-path key is read and written through these
     * preferences, and readAll scans all of their entries.
     */
    private val prefs = CryptoManager.getVaultPrefs(app)

    /**
     * Created eagerly so thumbnails can be written without a check; it is also the only folder
     * that loadThumbnailBitmap accepts.
     */
    private val cacheDir: File =
        File(File(app.noBackupFilesDir, "encrypted_media_cache_v2"), "chat_previews").also { it.mkdirs() }

    /**
     * SupervisorJob keeps one failed preview job from cancelling the others, and the IO dispatcher
     * suits the network and file work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Seeded from disk while the fields are set up, before init runs, so the purge below can
     * rewrite the loaded state.
     */
    private val _previewState = MutableStateFlow(readAll())

    /** Текущие превью по friendPk. */
    val previewFlow: StateFlow<Map<String, MessagePreview>> = _previewState.asStateFlow()

    init {
        // Очистка старого хранилища превью.
        app.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()

        // Однократное удаление всех сохранённых миниатюр (файлы и ключи), отмечается флагом в prefs.
        val PURGED_KEY = KEY_THUMBS_PURGED_VIEW_ONCE
        // The flag makes the purge run once, and later constructions skip straight to the sync
        // job.
        if (!prefs.getBoolean(PURGED_KEY, false)) {
            // Failures while listing or deleting files are swallowed, so the keys are still
            // cleared and the flag still set.
            runCatching { cacheDir.listFiles()?.forEach { it.delete() } }
            val editor = prefs.edit()
            // Keys are collected first, and the editor then applies all the removals together with
            // the flag.
            prefs.all.keys
                .filter { it.startsWith(KEY_PREFIX_THUMB) }
                .forEach { editor.remove(it) }
            editor.putBoolean(PURGED_KEY, true).apply()
            // Сбросить пути миниатюр и в текущем состоянии.
            _previewState.value = _previewState.value.mapValues { it.value.withoutThumbnail() }
        }

        // Started last, so the job sees the loaded and purged state.
        scope.launch(block = SyncSuspendLambda(this))
    }

    /** Читает сохранённые превью; пути к уже удалённым файлам миниатюр отбрасываются. */
    private fun readAll(): Map<String, MessagePreview> {
        // Only keys with the text prefix start a preview; the timestamp, kind and thumbnail values
        // are looked up by friendPk.
        val map = HashMap<String, MessagePreview>()
        for ((key, value) in prefs.all) {
            if (!key.startsWith(KEY_PREFIX_TEXT)) continue
            val friendPk = key.removePrefix(KEY_PREFIX_TEXT)
            // A non-string value under a text key is skipped rather than failing the load.
            val text = value as? String ?: continue
            // Stored in milliseconds and turned back into seconds, so 12500 becomes 12.5; a
            // missing value reads as 0.
            val tsMillis = prefs.getLong(PreviewPrefKeys.timestampKey(friendPk), 0L)
            // A blank path stays blank and a path to an existing file is kept, but a path whose
            // file is gone makes takeIf return null, which becomes an empty string.
            val thumb =
                prefs.getString(PreviewPrefKeys.thumbKey(friendPk), "").orEmpty()
                    .takeIf { it.isBlank() || File(it).exists() }
                    .orEmpty()
            map[friendPk] =
                MessagePreview(
                    text,
                    tsMillis / SEC_TO_MILLIS,
                    prefs.getString(PreviewPrefKeys.kindKey(friendPk), "").orEmpty(),
                    thumb,
                )
        }
        return map
    }

    /** Сохраняет превью чата; более старое по времени не перезаписывает свежее. Пустые kind и путь
     *  миниатюры берутся из текущего превью. */
    fun savePreview(
        friendPk: String,
        text: String,
        ts: Double = System.currentTimeMillis() / SEC_TO_MILLIS,
        mediaKind: String = "",
        thumbnailPath: String = "",
    ) {
        // Text is cut to 80 characters before trimming, so leading spaces count toward the limit;
        // text that is blank after trimming stores nothing.
        val clean = text.take(MAX_LEN).trim()
        if (friendPk.isBlank() || clean.isBlank()) return
        val current = _previewState.value[friendPk]
        // Only a strictly newer stored preview blocks the write, so an equal timestamp overwrites;
        // this lets publishMessagePreview save twice with the same ts.
        if (current != null && current.tsSec > ts) return // не затирать более СВЕЖИЕ

        // Blank arguments inherit the current kind and thumbnail, so a text-only update keeps the
        // earlier thumbnail path.
        val kind = mediaKind.ifBlank { current?.mediaKind.orEmpty() }
        val thumb = thumbnailPath.ifBlank { current?.thumbnailPath.orEmpty() }

        // The stored timestamp is ts times 1000, truncated, so 12.5 s is stored as 12500.
        _previewState.update { it + (friendPk to MessagePreview(clean, ts, kind, thumb)) }
        prefs
            .edit()
            .putString(KEY_PREFIX_TEXT + friendPk, clean)
            .putLong(PreviewPrefKeys.timestampKey(friendPk), (ts * SEC_TO_MILLIS).toLong())
            .putString(PreviewPrefKeys.kindKey(friendPk), kind)
            .putString(PreviewPrefKeys.thumbKey(friendPk), thumb)
            .apply()
    }

    /** Убирает превью чата вместе с файлом миниатюры. */
    fun removePreview(friendPk: String) {
        val old = _previewState.value[friendPk]
        // The file is deleted before the state and keys are removed, and a failed deletion is
        // ignored.
        old?.thumbnailPath?.takeIf { it.isNotBlank() }?.let { runCatching { File(it).delete() } }
        _previewState.value = _previewState.value - friendPk
        prefs
            .edit()
            .remove(KEY_PREFIX_TEXT + friendPk)
            .remove(PreviewPrefKeys.timestampKey(friendPk))
            .remove(PreviewPrefKeys.kindKey(friendPk))
            .remove(PreviewPrefKeys.thumbKey(friendPk))
            .apply()
    }

    /** Удаляет только миниатюру превью чата, текст остаётся. */
    fun clearThumbnail(friendPk: String) {
        val current = _previewState.value[friendPk] ?: return
        current.thumbnailPath.takeIf { it.isNotBlank() }?.let { runCatching { File(it).delete() } }
        // Only the thumbnail key leaves storage, so the text, timestamp and kind remain.
        _previewState.value = _previewState.value + (friendPk to current.withoutThumbnail())
        prefs.edit().remove(PreviewPrefKeys.thumbKey(friendPk)).apply()
    }

    /** Публикует превью сообщения: расшифрованный текст или метку медиа, затем миниатюру для
     *  фото/видео. */
    private suspend fun publishMessagePreview(msg: NewMessage) {
        // Decrypted text wins. Only when it is unavailable does a video or photo label stand in,
        // and a message with neither returns without saving.
        val text =
            buildPreviewText(msg)
                ?: when {
                    msg.hasVideo -> {
                        MEDIA_PREVIEW_VIDEO
                    }

                    msg.hasImage -> {
                        MEDIA_PREVIEW_IMAGE
                    }

                    else -> {
                        return
                    }
                }

        val ts = System.currentTimeMillis() / SEC_TO_MILLIS
        // Video takes precedence when both flags are set.
        val kind = if (msg.hasVideo) PREVIEW_KIND_VIDEO else if (msg.hasImage) PREVIEW_KIND_IMAGE else PREVIEW_KIND_TEXT
        // This first save carries no path, so the preview keeps any earlier thumbnail until a new
        // file is ready.
        savePreview(msg.from, text, ts, kind)

        if (kind != PREVIEW_KIND_IMAGE && kind != PREVIEW_KIND_VIDEO) return
        // The friend's crypto key is needed to decrypt an encrypted thumbnail blob.
        val chatKey = lookupChatName(msg.from)
        val thumbnailPath = createThumbnail(msg, chatKey)
        if (thumbnailPath.isNotBlank()) {
            // The ts is the same as in the first save, so the not-older check passes and the new
            // path replaces the old one.
            savePreview(msg.from, text, ts, kind, thumbnailPath)
        }
    }

    /** Миниатюра сообщения: из встроенного base64, по thumbnailRef или (для фото) по самому
     *  изображению; уменьшается до ширины 320 и пишется JPEG в зашифрованный файл каталога кеша.
     *  Возвращает путь к файлу или пустую строку. */
    fun createThumbnail(
        msg: NewMessage,
        chatKey: String,
    ): String {
        // substringAfter returns the whole string when there is no prefix, so both data URLs and
        // bare base64 are accepted.
        val b64 = msg.thumbnailBase64.substringAfter("base64,", msg.thumbnailBase64)
        val data: ByteArray? =
            if (b64.isNotBlank()) {
                // Malformed base64 gives null, which ends in an empty path instead of an
                // exception.
                runCatching { Base64.decode(b64, Base64.DEFAULT) }.getOrNull()
            } else {
                when {
                    // Sources are tried in order: embedded base64, then thumbnailRef, then the
                    // full image for photos only. A video with no thumbnail source gets nothing.
                    msg.thumbnailRef.isNotBlank() -> downloadMedia(msg.thumbnailRef)

                    msg.hasImage && msg.imageRef.isNotBlank() -> downloadMedia(msg.imageRef)

                    else -> null
                }
            }

        // Зашифрованный блоб расшифровывается ключом чата, иначе байты берутся как есть.
        val plain =
            if (data != null && AttachmentCrypto.hasValidHeader(data)) {
                // Bytes with the AttachmentCrypto header are decrypted with the chat key; if this
                // yields null, an empty path is returned.
                AttachmentCrypto.decryptBlob(app, chatKey, data)
            } else {
                data
            }
        if (plain == null) return ""

        val source =
            MediaPlaybackUtil.decodeSampled(
                DECODE_MAX_SIZE,
                true,
                plain,
            ) ?: return ""
        // The height keeps the aspect ratio at width 320 and is then clamped to 120..320. For
        // example, 640x480 gives 240, 480x1280 gives 853, which is clamped to 320, and 640x100
        // gives 50, which is raised to 120. coerceAtLeast avoids dividing by a zero width.
        val scaledHeight = (MAX_PREVIEW_IMAGE_WIDTH.toFloat() / source.width.coerceAtLeast(1) * source.height).toInt()
        val preview =
            Bitmap.createScaledBitmap(
                source,
                MAX_PREVIEW_IMAGE_WIDTH,
                scaledHeight.coerceIn(MIN_PREVIEW_HEIGHT, MAX_PREVIEW_IMAGE_HEIGHT),
                true,
            )
        // createScaledBitmap can return the source itself when no scaling is needed, so the source
        // is recycled only when a new bitmap was made.
        if (preview != source) source.recycle()

        // The name prefix is the hash of the sender key, which is how older thumbnails for the
        // same chat are found below.
        val file = File(cacheDir, "${msg.from.hashCode()}_${System.currentTimeMillis()}.lbe")
        val jpeg =
            ByteArrayOutputStream()
                .use { stream ->
                    if (preview.compress(Bitmap.CompressFormat.JPEG, IMAGE_JPEG_QUALITY, stream)) stream.toByteArray() else null
                }
        // A failed JPEG compression and a failed encrypted write both count as not saved; the
        // partial file is then removed.
        val saved = jpeg != null && AesFileCipher.writeEncrypted(file, jpeg, MAX_THUMB_SIZE)
        preview.recycle()
        if (!saved) {
            file.delete()
            return ""
        }

        // Cleanup runs only after a successful write, so a failed write leaves the previous file
        // in place.
        cacheDir
            .listFiles()
            ?.filter { it.name.startsWith("${msg.from.hashCode()}_") && it != file }
            ?.forEach { it.delete() } // на чат хранится только самая свежая миниатюра
        return file.absolutePath
    }

    /** Расшифровывает миниатюру; принимаются только файлы, лежащие прямо в каталоге кеша. */
    fun loadThumbnailBitmap(encryptedPath: String): Bitmap? {
        if (encryptedPath.isBlank()) return null
        val rawFile = File(encryptedPath)
        // Both paths are made canonical so relative segments resolve before the parent comparison,
        // and any IO failure gives null.
        val base = runCatching { cacheDir.canonicalFile }.getOrNull() ?: return null
        // Only a regular file whose direct parent is the cache folder is read; files in subfolders
        // or outside it return null.
        val file =
            runCatching { rawFile.canonicalFile }.getOrNull()
                ?.takeIf { it.parentFile == base && it.isFile } ?: return null
        val plain = AesFileCipher.readDecrypted(file, MAX_THUMB_SIZE) ?: return null
        // Returns null when the decrypted bytes do not decode as an image.
        return BitmapFactory.decodeByteArray(plain, 0, plain.size)
    }

    /** Качает байты медиа; ссылки без схемы превращаются в подписанный URL. */
    private fun downloadMedia(url: String): ByteArray? {
        // Absolute URLs pass through unchanged, rooted paths are signed, and anything else goes
        // through buildMediaUrl; a blank result stops the download.
        val signed =
            when {
                url.startsWith("http://") ||
                    url.startsWith(
                        "https://",
                    ) -> url
                url.startsWith("/") -> app.garrotecApi.buildSignedUrlFromPath(url)
                else -> app.garrotecApi.buildMediaUrl(url)
            }.takeIf { it.isNotBlank() } ?: return null
        return app.garrotecApi.fetchMediaBytes(signed)
    }

    /** Ключ чата для расшифровки: crypto-pubkey друга из списка друзей, иначе пустая строка. */
    suspend fun lookupChatName(friendPk: String): String =
        runCatching { app.friendRepository.fetchFriends().getOrThrow() }
            .getOrNull()
            .orEmpty()
            .firstOrNull { it.publicKey == friendPk }
            ?.cryptoPubkey
            .orEmpty()

    /** Расшифрованный текст сообщения для превью (до 80 символов) или null. */
    private suspend fun buildPreviewText(msg: NewMessage): String? {
        // Blank text, no known chat key, an empty decryption, or a result starting with the marker
        // below each give null, so the caller falls back to a media label.
        if (msg.text.isBlank()) return null
        val chatKey = lookupChatName(msg.from)
        if (chatKey.isBlank()) return null
        val decrypted = CryptoManager.decryptChatText(app, chatKey, msg.text)
        if (decrypted == "" || decrypted.startsWith("\uD83D\uDD12")) return null
        // The spoiler mask is applied before the 80-character cut.
        return StoryReplyParser.applySpoilerMask(decrypted).take(MAX_LEN)
    }

    /** Превью для входящего сообщения. Для одноразовых сообщений миниатюра убирается и
     *  показывается только метка. */
    fun onIncomingMessage(
        friendPk: String,
        visibleText: String,
        mediaKind: String,
        viewOnce: Boolean,
        imageRef: String,
        videoRef: String,
        thumbnailRef: String,
        thumbnailBase64: String,
    ) {
        if (friendPk.isBlank()) return
        // View-once previews are handled synchronously, on the caller's thread.
        if (viewOnce) {
            // The thumbnail is cleared first, because savePreview copies the current thumbnail
            // path when its own path argument is blank.
            clearThumbnail(friendPk)
            savePreview(friendPk, VIEW_ONCE_TEXT, System.currentTimeMillis() / SEC_TO_MILLIS, PREVIEW_KIND_VIEW_ONCE)
            return
        }
        // Everything else runs on the IO scope, since it may fetch friends, decrypt and download
        // media.
        scope.launch {
            // The media flags come only from non-blank refs, and mediaKind is unused on this
            // branch.
            val msg =
                NewMessage(
                    from = friendPk,
                    hasImage = imageRef.isNotBlank(),
                    hasVideo = videoRef.isNotBlank(),
                    imageRef = imageRef,
                    videoRef = videoRef,
                    thumbnailRef = thumbnailRef,
                    thumbnailBase64 = thumbnailBase64,
                )
            // With no visible text the message text is empty, so publishMessagePreview falls back
            // to a media label or saves nothing.
            if (visibleText.isBlank()) {
                publishMessagePreview(msg)
            } else {
                SendPreviewLambda(this@ChatPreviewCache, visibleText, friendPk, mediaKind, imageRef, videoRef, thumbnailRef, thumbnailBase64).invoke(this)
            }
        }
    }

    companion object {
        /**
         * The purge in init removes keys by the thumb prefix.
         */
        private const val KEY_PREFIX_TEXT = "chat_preview:text:"
        private const val KEY_PREFIX_THUMB = "chat_preview:thumb:"

        // Однократный флаг удаления миниатюр.
        private const val KEY_THUMBS_PURGED_VIEW_ONCE = "chat_preview:thumbs_purged_view_once"
        private const val LEGACY_PREFS_NAME = "garrotec_chat_previews"
        /**
         * The character limit for both saved and decrypted preview text.
         */
        private const val MAX_LEN = 80
        /**
         * Passed to decodeSampled as its size bound before scaling to the preview width.
         */
        private const val DECODE_MAX_SIZE = 640
        private const val MAX_PREVIEW_IMAGE_WIDTH = 320
        private const val MAX_PREVIEW_IMAGE_HEIGHT = 320
        private const val MIN_PREVIEW_HEIGHT = 120
        private const val IMAGE_JPEG_QUALITY = 78
        /**
         * The size bound handed to AesFileCipher on both write and read.
         */
        private const val MAX_THUMB_SIZE = 2_097_152L
        /**
         * A Double, so timestamps in seconds keep their fractional milliseconds.
         */
        private const val SEC_TO_MILLIS = 1000.0

        private const val PREVIEW_KIND_TEXT = "text"
        private const val PREVIEW_KIND_IMAGE = "image"
        private const val PREVIEW_KIND_VIDEO = "video"
        private const val PREVIEW_KIND_VIEW_ONCE = "view_once"

        private const val MEDIA_PREVIEW_VIDEO = "\uD83C\uDFA5 Видео"
        private const val MEDIA_PREVIEW_IMAGE = "\uD83D\uDCF7 Фото"
        private const val VIEW_ONCE_TEXT = "Одноразовое сообщение"

        /** Static entry for the Java flow collector (FlowEmitterAdapter kind 1). */
        @JvmStatic
        suspend fun publishMessagePreview(owner: ChatPreviewCache, msg: NewMessage) = owner.publishMessagePreview(msg)
    }
}
