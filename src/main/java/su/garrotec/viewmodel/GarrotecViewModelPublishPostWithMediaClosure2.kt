package su.garrotec.viewmodel

import android.net.Uri
import app.attachment.GroupCrypto
import app.channelpost.ChannelPostFile
import app.channelpost.ChannelPostMeta
import app.channelpost.ChannelDetails
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media2.MediaUtils
import app.util.parseMeta
import app.util.serializeMeta

/**
 * Публикация поста в канал. Открытый канал уходит в publishOpenChannelPost; иначе текст,
 * оформление и медиа шифруются group-ключом канала перед загрузкой.
 */
internal class GarrotecViewModelPublishPostWithMediaClosure2(
    private val viewModel: GarrotecViewModel,
    private val ch: Channel,
    private val text: String,
    private val imageBytes: ByteArray?,
    private val videoUri: Uri?,
    private val coverBytes: ByteArray?,
    private val meta: ChannelPostMeta,
    /** Аудио/документ-вложение. */
    private val fileUri: Uri?,
    private val fileName: String,
    private val fileMime: String,
    /** Запретить скачивание медиа в клиенте. */
    private val noDownload: Boolean,
    private val onResult: (Boolean) -> Unit,
    private val cleanText: String
    ) : suspend () -> Unit {
    /**
     * Pushes upload progress onto the main thread. The values rise through 0.05 at start, 0.22
     * after the cover, 0.35 after the photo, 0.7 before the file and 0.85 before the post request.
     */
    private suspend fun update(progress: Float) {
        viewModel.main { viewModel.channelUploadProgress = progress }
    }

    /**
     * Every failure path after the key is loaded ends here: the loading flag and progress are
     * reset, the message is shown and onResult gets false, all in one main-thread block.
     */
    private suspend fun fail(t: String) {
        viewModel.main {
            viewModel.channelLoading = false
            viewModel.channelUploadProgress = 0f
            viewModel.error = t
            onResult(false)
        }
    }

    /**
     * Steps run in a fixed order: encrypt the text, then the meta, then upload the cover, photo,
     * video and file. The post request is sent only if every earlier step succeeded, and any
     * failure returns before it.
     */
    override suspend fun invoke() {
        viewModel.main {
            viewModel.channelLoading = true
            viewModel.channelUploadProgress = 0.05f
        }
        // Declared outside the try so the finally block can zero the key bytes on every exit after
        // the key is loaded.
        var postGroupKey: ByteArray? = null
        try {
            // All later checks use the channel returned by ensureChannelE2ee, not the ch argument.
            val channel = viewModel.ensureChannelE2ee(ch).also { viewModel.updateChannelSecurityState(it) }
            // Open channels skip encryption entirely and hand off all inputs, including onResult.
            // postGroupKey is still null here, so the finally block has nothing to wipe.
            if (viewModel.isOpenChannel(channel)) {
                viewModel.publishOpenChannelPost(
                    channel,
                    text,
                    imageBytes,
                    videoUri,
                    coverBytes,
                    meta,
                    fileUri,
                    fileName,
                    fileMime,
                    noDownload,
                    onResult
                )
                return
            }
            // A key is loaded only when E2EE is on and the key version is positive. In every other
            // case gk stays null and publishing is blocked below.
            val gk = if (channel.e2eeEnabled && channel.e2eeKeyVersion > 0) GroupCrypto.loadGroupKey(viewModel.appCtx, "channel", channel.channelId, channel.e2eeKeyVersion) else null
            postGroupKey = gk
            if (gk == null) {
                viewModel.main {
                    viewModel.channelLoading = false
                    viewModel.channelUploadProgress = 0f
                    viewModel.error = if (!channel.e2eeEnabled) "Отправка заблокирована: владелец должен включить E2EE канала"
                        else "Отправка заблокирована: ключ E2EE канала недоступен"
                    onResult(false)
                }
                return
            }
            // -1 means there is no video; it is also compared below to tell an unknown size apart.
            val videoSize = if (videoUri != null) MediaUtils.querySize(viewModel.appCtx, videoUri) else -1L
            // Паддинг медиа включается, только если сервер его поддерживает и размер видео известен.
            val preflight = runCatching { viewModel.api.channelE2eeAudience(channel.channelId) }.getOrNull()
            // Padding needs the audience check to succeed, because an exception is turned into
            // null by runCatching. It also needs the server flag to be true and, if a video is
            // attached, its size to be known. For example, a videoSize of -1 with a videoUri set
            // turns padding off.
            val wantsPadding = preflight != null && viewModel.jsonOk(preflight) && preflight.optBoolean("group_media_padding_v2", false) && (videoUri == null || videoSize >= 0L)

            // Blank text is sent as an empty string. A null result therefore means encryption
            // failed, not that there was no text.
            val encryptedText = if (cleanText.isNotBlank()) GroupCrypto.encryptText("channel", channel.channelId, channel.e2eeKeyVersion, "post", cleanText, gk) else ""
            if (cleanText.isNotBlank() && encryptedText == null) { fail("Не удалось зашифровать текст публикации"); return }
            // Спаны размечены по исходному тексту: сдвигаем их на ведущие пробелы и отбрасываем те,
            // что не помещаются в очищенный текст.
            val leadingTrim = text.indexOfFirst { !it.isWhitespace() }.let { if (it < 0) 0 else it }
            // If text is all whitespace, indexOfFirst returns -1 and leadingTrim becomes 0.
            val fileSize = if (fileUri != null) MediaUtils.querySize(viewModel.appCtx, fileUri) else -1L
            // A size of -1 (unknown) or 0 is rejected along with oversized files. The result is
            // handed back through a deferred main-thread action instead of fail.
            if (fileUri != null && (fileSize <= 0L || fileSize > 99614720L)) {
                viewModel.main(ViewModelDeferredAction(viewModel, fileSize, onResult) as () -> Unit)
                return
            }
            // Blank name and MIME fall back to defaults, so the meta always carries a non-blank
            // file entry.
            val postFile = if (fileUri != null) ChannelPostFile(fileSize, fileName.ifBlank { "Файл" }, fileMime.ifBlank { "application/octet-stream" }) else null
            val shiftedSpans = meta.spans.mapNotNull { span ->
                val start = span.start - leadingTrim
                // For example, with leadingTrim 2, span 2..7 becomes 0..5 and is kept if cleanText
                // has at least 5 chars. Span 1..4 becomes -1..2 and is dropped.
                val end = span.end - leadingTrim
                if (start >= 0 && end <= cleanText.length && start < end) span.copy(start = start, end = end) else null
            }
            // Round-tripping through serialize and parse checks the meta against the cleaned text
            // length.
            val postMeta = parseMeta(cleanText.length, serializeMeta(meta.copy(spans = shiftedSpans, file = postFile)))
            // When nothing differs from the default, no meta is sent: postBlocks is empty and
            // encryptedPostMeta stays "".
            val isDefaultMeta = postMeta.style == ChannelDetails.DEFAULT && postMeta.spans.isEmpty() && postMeta.file == null && postMeta.section == null
            val postBlocks = if (isDefaultMeta) "" else serializeMeta(postMeta)
            val encryptedPostMeta = if (postBlocks.isNotBlank()) GroupCrypto.encryptText("channel", channel.channelId, channel.e2eeKeyVersion, "post_meta", postBlocks, gk) else ""
            if (postBlocks.isNotBlank() && encryptedPostMeta == null) { fail("Не удалось зашифровать оформление публикации"); return }

            var postVideoUrl = ""
            var encryptedCoverRef = ""
            if (coverBytes != null) {
                // Compression runs on Dispatchers.Default. A null result aborts before anything is
                // encrypted or uploaded.
                val compressedCover = withContext(Dispatchers.Default, GarrotecViewModelPublishPostWithMediaCompressedClosure2x1(coverBytes))
                    ?: run { fail("Ошибка сжатия обложки"); return }
                // Each media part is encrypted under its own label ("cover", "image", "video")
                // with the same group key and padding choice.
                val encCover = GroupCrypto.encryptBytes("channel", channel.channelId, channel.e2eeKeyVersion, "cover", compressedCover, gk, wantsPadding) ?: run { fail("Не удалось зашифровать обложку"); return }
                update(0.22f)
                // The timestamp in the name keeps separate uploads from colliding. An empty or
                // null reference counts as failure.
                encryptedCoverRef = viewModel.api.uploadPhotoMultipart(encCover, "channel_cover_${System.currentTimeMillis()}.kgrp").orEmpty()
                if (encryptedCoverRef.isBlank()) { fail("Ошибка загрузки обложки"); return }
            }
            var photoPostUrl = ""
            if (imageBytes != null) {
                val compressedPhoto = withContext(Dispatchers.Default, GarrotecViewModelPublishPostWithMediaCompressedClosure2x2(imageBytes))
                    ?: run { fail("Ошибка сжатия фото"); return }
                val encImg = GroupCrypto.encryptBytes("channel", channel.channelId, channel.e2eeKeyVersion, "image", compressedPhoto, gk, wantsPadding)
                    ?: run { fail("Не удалось зашифровать фото"); return }
                update(0.35f)
                photoPostUrl = viewModel.api.uploadPhotoMultipart(encImg, "channel_${System.currentTimeMillis()}.kgrp").orEmpty()
                if (photoPostUrl.isBlank()) { fail("Ошибка загрузки фото"); return }
            }
            // Видео шифруется во временный файл и загружается потоком. Лимит — 120 МБ.
            if (videoUri != null) {
                if (videoSize > 125829120L) { fail("Видео слишком большое для поста (макс 120 МБ)"); return }
                // Dispatched on the main thread with photoPostUrl wrapped in a mutable reference,
                // before the video is encrypted.
                viewModel.main(StoryTask(viewModel, kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = photoPostUrl }, 1) as () -> Unit)
                // The encrypted video goes to a cache temp file. The finally block deletes it
                // whether encryption fails, the upload throws, or the step returns early.
                val vf = File.createTempFile("garrotec_channel_video_", ".kgrp", viewModel.appCtx.cacheDir)
                try {
                    // The input stream is supplied lazily through UriActionRunner. The known
                    // plaintext size is passed along for padding.
                    if (GroupCrypto.encryptMediaFile("channel", channel.channelId, channel.e2eeKeyVersion, "video", gk, UriActionRunner(viewModel, videoUri, 1) as () -> java.io.InputStream?, vf, videoSize, wantsPadding) == null) {
                        fail("Не удалось зашифровать видео")
                        return
                    }
                    // The upload length is taken from the encrypted file, not from videoSize.
                    postVideoUrl = viewModel.api.uploadVideoMultipartStream({ vf.inputStream() }, vf.length(), "video.kgrp", "application/octet-stream").orEmpty()
                } finally { vf.delete() }
                if (postVideoUrl.isBlank()) { fail("Ошибка загрузки видео"); return }
            }
            var encryptedFileRef = ""
            if (fileUri != null) {
                update(0.7f)
                encryptedFileRef = viewModel.uploadChannelFile(channel.channelId, channel.e2eeKeyVersion, gk, fileUri, fileSize, wantsPadding)
            }
            // A blank reference from uploadChannelFile is treated as a failed upload.
            if (fileUri != null && encryptedFileRef.isBlank()) { fail("Ошибка загрузки файла"); return }
            update(0.85f)
            // This is true if any of cover, photo, video or file produced a reference.
            val hasEncryptedMedia = photoPostUrl.isNotBlank() || postVideoUrl.isNotBlank() || encryptedCoverRef.isNotBlank() || encryptedFileRef.isNotBlank()
            // The padding version sent is 2 when padding was used and 1 otherwise, so the server
            // matches how the media was encrypted.
            val postResp = viewModel.api.channelPost(
                channel.channelId,
                encryptedText.orEmpty(),
                photoPostUrl,
                postVideoUrl,
                encryptedCoverRef,
                encryptedPostMeta.orEmpty(),
                channel.e2eeKeyVersion,
                hasEncryptedMedia,
                if (wantsPadding) 2 else 1,
                encryptedFileRef,
                noDownload
            )
            val ok = viewModel.jsonOk(postResp)
            // Success and failure are both reported from here, on the main thread, using the
            // server's ok flag and response.
            viewModel.main(ChannelPublishAction(viewModel, ok, channel, postResp, onResult, 1) as () -> Unit)
        } catch (e: Exception) {
            // Any exception, including ones from network calls, ends as a failure. The message
            // falls back to "network" when it is null.
            fail("Ошибка публикации: ${e.message ?: "network"}")
        } finally {
            // The group key bytes are zeroed on every exit, including early returns and
            // exceptions.
            postGroupKey?.fill(0)
        }
    }
}
