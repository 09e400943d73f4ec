/*
 * Forwards chat messages to other chats and produces image, sticker, thumbnail and voice-wave data
 * for callers running off the main thread. View-model lookups and sends run on the main thread
 * through mainHandler, either posted without waiting or through runOnMainThread, which blocks the
 * caller until the result arrives. prepareAttachment picks the first kind of content a message
 * carries, writes or fetches a file for it and wraps it in an Attachment. forwardMessage sends
 * that file to each target and then deletes the temporary copy. Thumbnail bytes are cached by
 * message id in bytesCache, and voice waves are stored in waveCache.
 */
package app.link

import app.media2.WaveCard
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.media2.WaveformExtractor
import app.model.IdRefCounter
import app.model.parsePackId
import app.paging.Page
import app.ui.compose.MusicMessage
import app.ui.compose.extractBase64Data
import app.ui.compose.extractVideoUrl
import app.ui.compose.isVideoUrl
import pelvivel.LruMap
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class MessageForwarder(@JvmField val viewModel: GarrotecViewModel, val appContext: Context) {

    /**
     * Posts work to the main looper, where lookups such as findChatMessage and sends such as
     * sendMessage and sendFile are run.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val inFlight = ConcurrentHashMap<String, Unit>()
    /**
     * Thumbnail bytes by message id, filled by loadMessageThumbnail; every access here is wrapped
     * in synchronized on the map itself.
     */
    val bytesCache = LruMap<String, ByteArray>(32, 0.75f, true, 2)
    /** Voice waves by message id; WAVE_PENDING marks a wave being read. */
    val waveCache = ConcurrentHashMap<String, WaveCard>()

    /**
     * Runs function directly when already on the main thread. Otherwise it posts function and
     * blocks for up to five seconds, then rethrows in the caller's thread whatever function threw.
     * On timeout an IllegalStateException is thrown, while the posted block stays queued and may
     * still run later.
     */
    fun <T> runOnMainThread(function: () -> T): T {
        if (Looper.myLooper() == Looper.getMainLooper()) return function()
        val result = Ref.ObjectRef<T>()
        var error = Ref.ObjectRef<Throwable?>()
        val latch = CountDownLatch(1)
        // The countdown in finally releases the waiter on both success and failure, and the await
        // makes the stored result or error visible to this thread.
        mainHandler.post {
            try { result.element = function() }
            catch (t: Throwable) { error.element = t }
            finally { latch.countDown() }
        }
        if (!latch.await(5, TimeUnit.SECONDS)) throw IllegalStateException("Приложение не ответило вовремя")
        error.element?.let { throw it }
        return result.element
    }

    /**
     * Opens the chat titled with the username of the friend whose publicKey equals chatId. The
     * fallback title is used when no friend matches or the name is blank.
     */
    fun openChatWith(chatId: String) {
        if (viewModel.currentChatId == chatId) return
        val display = viewModel.friends.find { it.publicKey == chatId }?.username.orEmpty()
        viewModel.openChat(chatId, display.ifBlank { "Чат" })
    }

    /**
     * True when there is a current channel and the user is its owner or admin by role (in any
     * letter case), owns it by public key, or the chat is not closed. With no current channel the
     * result is false, even for an open chat.
     */
    fun canWriteToGroupChat(chat: ChannelGroupChat): Boolean {
        val channel = viewModel.currentChannel ?: return false
        return channel.role.equals("owner", ignoreCase = true) || channel.role.equals("admin", ignoreCase = true)
            || channel.ownerPk == viewModel.publicKey || !chat.closed
    }

    /**
     * Blank targets are dropped, and the method returns when none remain or the message is not
     * found. Only the image, video and document fields count as attachments here. Other messages
     * go as plain text, and blank text sends nothing. An attachment is prepared once and the same
     * file is sent to every target.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun forwardMessage(messageId: String, targets: List<String>) {
        val chatIds = targets.filter { it.isNotBlank() }
        if (chatIds.isEmpty()) return

        // The lookup runs on the main thread; an unknown id forwards nothing.
        val source = runOnMainThread { viewModel.findChatMessage(messageId) } ?: return
        val hasAttachment = source.image.isNotBlank() || source.video.isNotBlank()
            || source.videoId.isNotBlank() || source.mediaVideoId.isNotBlank() || source.docId.isNotBlank()

        if (!hasAttachment) {
            val text = source.text
            if (text.isBlank()) return
            // Each send is posted and not awaited, so this method returns before the messages go
            // out.
            for (t in chatIds) mainHandler.post { viewModel.sendMessage(t, text) }
            return
        }

        // A null attachment, such as a download that failed or timed out, ends the forward without
        // sending anything.
        val attachment = prepareAttachment(messageId) ?: return
        try {
            // Each send reads the file in the background, so the delete waits until every send
            // has ended.
            runBlocking { runOnMainThread { chatIds.filter { it.isNotBlank() }.map { viewModel.sendFile(it, attachment.file, attachment.mime, caption = "") } }.joinAll() }
        } finally {
            // Runs even when a send or the join throws.
            deleteQuietly(attachment)
        }
    }

    /**
     * Checks content in a fixed order: image, video, voice, sticker, music, document. It returns a
     * file for the first kind present, or null when the message is gone or that kind cannot be
     * loaded, and it does not try the later kinds. Image, voice and sticker bytes go to new temp
     * files with the chatapp_link_ prefix, which deleteQuietly removes later. Video, music and
     * document files are returned without copying.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun prepareAttachment(messageId: String): Attachment? {
        val message = runOnMainThread { viewModel.findChatMessage(messageId) } ?: return null

        if (message.image.isNotBlank()) {
            val bytes = runBlocking { viewModel.fetchMessageImage(message, open = false) } ?: return null
            // PNG data starts with 0x89 'P'
            val isPng = bytes.size > 4 && bytes[0] == 0x89.toByte() && bytes[1] == 0x50.toByte()
            // Anything that does not match the PNG start is stored and labelled as JPEG; the
            // display name uses the first 8 characters of the message id.
            val file = File.createTempFile("chatapp_link_photo_", if (isPng) ".png" else ".jpg", appContext.cacheDir)
            file.writeBytes(bytes)
            return Attachment(file, "фото_${messageId.take(8)}${if (isPng) ".png" else ".jpg"}",
                if (isPng) "image/png" else "image/jpeg")
        }

        val m3u8 = message.video.isNotBlank() || message.videoId.isNotBlank() || message.mediaVideoId.isNotBlank()
        if (m3u8) {
            val reference = AtomicReference<File?>(null)
            val latch = CountDownLatch(1)
            // The task is posted to the main thread with 0 here and 1 in the document branch, and
            // this thread reads the reference only after the latch opens. A missing or zero-length
            // file returns null.
            mainHandler.post(MediaFetchTask(this, message, reference, latch, 0))
            // waits up to three minutes for the download started on the main thread
            val downloaded = (if (latch.await(180, TimeUnit.SECONDS)) reference.get() else null)
                ?.takeIf { it.isFile && it.length() > 0 } ?: return null
            return Attachment(downloaded, "видео_${messageId.take(8)}.mp4", "video/mp4")
        }

        if (message.voice.isNotBlank()) {
            // Voice bytes are always written as .m4a with audio/mp4, whatever container
            // fetchMessageVoice returns.
            val bytes = runBlocking { viewModel.fetchMessageVoice(message) } ?: return null
            val file = File.createTempFile("chatapp_link_voice_", ".m4a", appContext.cacheDir)
            file.writeBytes(bytes)
            return Attachment(file, "голосовое_${messageId.take(8)}.m4a", "audio/mp4")
        }

        val sticker = message.stickerData
        // A sticker qualifies by inline data or by a stickerName that parsePackId accepts. A pack
        // id takes precedence over inline data, so such stickers are rendered through
        // loadStickerPng.
        if (sticker.isNotBlank() || parsePackId(message.stickerName) != null) {
            val packId = parsePackId(message.stickerName)
            val bytes = (if (packId != null) loadStickerPng(packId) else extractStickerBytes(message)) ?: return null
            val file = File.createTempFile("chatapp_link_sticker_", ".png", appContext.cacheDir)
            file.writeBytes(bytes)
            val title = message.stickerName.ifBlank { "стикер" }
            return Attachment(file, "$title.png", "image/png")
        }

        if (message.musicId.isNotBlank() || message.musicData.isNotBlank()) {
            // ext is the text after the last dot of musicData, before any query: data ending in
            // song.FLAC?x=1 gives flac. A result that is not 2–4 letters or digits falls back to
            // mp3; with no dot at all, the whole string is tested and usually fails.
            val track = MusicMessage(
                id = message.musicId, title = message.musicTitle.ifBlank { "Музыка" },
                artist = message.musicArtist, data = message.musicData,
                duration = message.musicDuration, isLiked = false,
                ext = message.musicData.substringBefore('?').substringAfterLast('.').lowercase()
                    .takeIf { it.length in 2..4 && it.all(Char::isLetterOrDigit) } ?: "mp3",
            )
            // Disappearing or view-once messages ask prepareMusicPlaybackFile for its
            // preferLossless variant.
            val offline = message.disappearAt > 0 || message.viewOnce
            val resolved = viewModel.prepareMusicPlaybackFile(track, preferLossless = offline)?.takeIf { it.isFile && it.length() > 0 } ?: return null
            val titleLong = buildString {
                if (message.musicArtist.isNotBlank()) append(message.musicArtist).append(" — ")
                append(message.musicTitle.ifBlank { "Музыка" })
            }
            // Backslash, slash, colon, star, question mark, quote, angle brackets and bar become
            // spaces, so AC/DC — Song becomes AC DC — Song. A name that ends up blank falls back
            // to a default.
            val safeName = titleLong.replace(Regex("[\\\\/:*?\"<>|]"), " ").trim().ifBlank { "трек" }
            val ext = track.ext
            // Every extension other than wav is labelled audio/mpeg.
            return Attachment(resolved, "$safeName.$ext", if (ext == "wav") "audio/wav" else "audio/mpeg")
        }

        if (message.docId.isNotBlank()) {
            val reference = AtomicReference<Pair<File, String>?>(null)
            val latch = CountDownLatch(1)
            mainHandler.post(MediaFetchTask(this, message, reference, latch, 1))
            // waits up to three minutes for the download started on the main thread
            val downloaded = (if (latch.await(180, TimeUnit.SECONDS)) reference.get() else null) ?: return null
            // The name falls back from the name the download reported, to docFilename, to a fixed
            // default; the MIME type falls back to application/octet-stream.
            val name = downloaded.second.ifBlank { message.docFilename.ifBlank { "документ" } }
            val mime = message.docMime.ifBlank { "application/octet-stream" }
            return Attachment(downloaded.first, name, mime)
        }

        // Reached by text-only messages and by messages with none of the kinds above.
        return null
    }

    /**
     * Reads the wave of a voice message: its length and 42 levels from the decoded audio. A voice
     * that cannot be read is left out of the cache, so a later snapshot tries again.
     */
    suspend fun loadVoiceWave(message: Message) {
        // Any exception while fetching, extracting or decoding becomes null here, and the last
        // step handles it like unreadable audio.
        val wave = runCatching {
            val bytes = viewModel.fetchMessageVoice(message) ?: return@runCatching null
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(ByteArrayMediaSource(0, bytes))
                // The first track whose MIME type starts with audio/ is decoded; every other track
                // is ignored.
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: return@runCatching null
                extractor.selectTrack(track)
                val format = extractor.getTrackFormat(track)
                // A missing duration is passed on as 0. The stored length is truncated to whole
                // seconds, so 4,700,000 µs gives 4.
                val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
                val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                try {
                    codec.configure(format, null, null, 0)
                    codec.start()
                    WaveCard((durationUs / 1_000_000L).toInt(), WaveformExtractor.extractWaveform(extractor, codec, durationUs))
                } finally {
                    // stop throws if the codec never reached the running state, so it is guarded
                    // while release still runs.
                    runCatching { codec.stop() }
                    codec.release()
                }
            } finally {
                extractor.release()
            }
        }.getOrNull()
        // A failure also removes any WAVE_PENDING marker placed for this id.
        if (wave != null) waveCache[message.id] = wave else waveCache.remove(message.id)
    }

    /**
     * Posts one sendFile per non-blank target and returns at once; nothing here waits for the
     * sends or deletes the file.
     */
    fun sendFileToTargets(targets: List<String>, file: File, mime: String, caption: String) {
        for (chat in targets.filter { it.isNotBlank() }) mainHandler.post { viewModel.sendFile(chat, file, mime, caption) }
    }

    /**
     * part cover or image picks that id, and any other value prefers imageId and falls back to
     * coverId. kind is then derived from the id picked, so an imageId equal to coverId counts as
     * cover. Returns JPEG bytes, or null if the post, the id or the bitmap is missing.
     */
    fun loadCoverBytes(channelId: String, postId: String, part: String): ByteArray? {
        val post = runOnMainThread { viewModel.findChannelPost(channelId, postId) } ?: return null
        val cardId = when (part) {
            "cover" -> post.coverId
            "image" -> post.imageId
            else -> post.imageId.ifBlank { post.coverId }
        }
        if (cardId.isBlank()) return null
        val kind = if (cardId == post.coverId) "cover" else "image"
        return runBlocking { ChannelPostBitmapLoader(this@MessageForwarder, cardId, post, kind).load() }?.toJpegBytes()
    }

    /**
     * A cache hit still needs the main-thread lookup first. Pack stickers and inline sticker data
     * give PNG bytes, and other messages give a JPEG of loadMessageBitmap. A null result is not
     * cached, so it is retried on the next call.
     */
    fun loadMessageThumbnail(messageId: String): ByteArray? {
        val message = runOnMainThread { viewModel.findChatMessage(messageId) } ?: return null
        synchronized(bytesCache) { bytesCache[message.id] }?.let { return it }
        val packId = parsePackId(message.stickerName)
        val bytes = when {
            packId != null -> loadStickerPng(packId)
            message.stickerData.isNotBlank() -> extractStickerBytes(message)
            else -> {
                val bitmap = runBlocking { viewModel.loadMessageBitmap(message) } ?: return null
                bitmap.toJpegBytes()
            }
        } ?: return null
        synchronized(bytesCache) { bytesCache[message.id] = bytes }
        return bytes
    }

    companion object {
        /**
         * Longest side in pixels that toJpegBytes keeps; larger bitmaps are scaled down.
         */
        private const val FrameSlice = 720
        /**
         * JPEG quality passed to compress, on the 0–100 scale.
         */
        private const val FrameStride = 74

        /** The marker for a voice wave being read; compared by identity. */
        @JvmField
        val WAVE_PENDING = WaveCard(0, emptyList())

        @JvmField
        val EMPTY_PAGE = Page(0, emptyList<MessageSummary>())

        @JvmField
        val EMPTY_RESULTS = Page(0, emptyList<MessageSummary>())

        /** Deletes the temporary copy that prepareAttachment wrote; cached video, music and documents stay. */
        @JvmStatic
        fun deleteQuietly(attachment: Attachment) {
            if (attachment.file.name.startsWith("chatapp_link_")) runCatching { attachment.file.delete() }
        }

        /**
         * Scales the bitmap so its longest side equals FrameSlice and keeps the aspect ratio: a
         * 1440×1080 bitmap becomes 720×540. Sides round down but stay at least 1. Only the scaled
         * copy is recycled, never the receiver.
         */
        @JvmStatic
        fun Bitmap.toJpegBytes(): ByteArray {
            val longest = max(width, height)
            val bitmap = if (longest <= FrameSlice) this else {
                val scale = FrameSlice.toFloat() / longest
                Bitmap.createScaledBitmap(this, (width * scale).toInt().coerceAtLeast(1),
                    (height * scale).toInt().coerceAtLeast(1), true)
            }
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, FrameStride, stream)
            if (bitmap !== this) bitmap.recycle()
            return stream.toByteArray()
        }

        @JvmStatic
        fun loadStickerPng(packId: String): ByteArray? {
            // Blocks on SessionStarter before asking IdRefCounter for the bitmap.
            runBlocking { SessionStarter(packId).start() }
            val bitmap = IdRefCounter.loadBitmap(packId) ?: return null
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // The bitmap is recycled only when it is not the instance peekBitmap returns for that
            // pack, so that instance stays usable.
            if (bitmap !== IdRefCounter.peekBitmap(packId)) bitmap.recycle()
            return stream.toByteArray()
        }

        /**
         * Video stickers, given by URL or inline base64, yield their frame at time 0 as PNG, and
         * any failure yields null. Other data is base64-decoded and returned raw; a decode failure
         * or an empty result gives null.
         */
        @JvmStatic
        fun extractStickerBytes(message: Message): ByteArray? {
            val data = message.stickerData
            if (isVideoUrl(data)) {
                val frame = runCatching {
                    val retriever = MediaMetadataRetriever()
                    try {
                        val url = extractVideoUrl(data)
                        when {
                            // A non-blank URL is read with no extra headers; otherwise the base64
                            // payload is decoded into memory and read through
                            // ByteArrayMediaSource.
                            url.isNotBlank() -> retriever.setDataSource(url, emptyMap())
                            else -> retriever.setDataSource(ByteArrayMediaSource(0, Base64.decode(extractBase64Data(data), Base64.DEFAULT)))
                        }
                        retriever.getFrameAtTime(0)
                    } finally {
                        runCatching { retriever.release() }
                    }
                }.getOrNull() ?: return null
                return ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            }
            return runCatching { Base64.decode(extractBase64Data(data), Base64.DEFAULT) }.getOrNull()
                ?.takeIf { it.isNotEmpty() }
        }
    }
}
