package su.garrotec.viewmodel

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.channelpost.ChannelPostFile
import java.io.File

/**
 * Downloads the file attached to channel [post] and saves it to Downloads under its own name and
 * type. The file went up through the video stream (encrypted with the channel key when the post is
 * encrypted), so it comes down by a fresh signed URL and is decrypted as content "file" when
 * [ChannelPost.e2eeVersion] is set. [onDone] gets the saved file's URI (null when nothing was
 * saved) and its MIME type, on the main thread through onFileSaved, which also shows the toast.
 */
fun GarrotecViewModel.downloadChannelPostFile(post: ChannelPost, onDone: (Uri?, String) -> Unit) {
    val file = post.file
    if (file == null || post.fileId.isBlank()) {
        onDone(null, file?.mime.orEmpty())
        return
    }
    val channelId = channelPostsLoadedFor ?: currentChannel?.channelId.orEmpty()
    io {
        val saved = runCatching { fetchChannelPostFileToDownloads(post, file, channelId) }.getOrNull()
        main { onFileSaved(saved, file, onDone) }
    }
}

private fun GarrotecViewModel.fetchChannelPostFileToDownloads(post: ChannelPost, file: ChannelPostFile, channelId: String): Uri? {
    val sessionKey = "file_${post.postId}_${post.fileId.hashCode()}"
    val raw = channelMediaDiskCache.tempFile(sessionKey, ".raw")
    if (!fetchSignedChannelVideo(post.fileId, raw, null)) {
        raw.delete()
        return null
    }
    // decryptChannelVideo removes the encrypted source itself.
    val plain = if (post.e2eeVersion > 0) {
        decryptChannelVideo(sessionKey, raw, post.e2eeVersion, "file", channelId) ?: return null
    } else raw
    return try {
        saveFileToDownloads(plain, file.name, file.mime.ifBlank { "application/octet-stream" })
    } finally {
        plain.delete()
    }
}

/** Copies [source] into the public Downloads as [name]; the new entry's URI, null when it can't be written. */
private fun GarrotecViewModel.saveFileToDownloads(source: File, name: String, mime: String): Uri? {
    // Path and reserved characters become underscores, as for saved videos.
    val safeName = name.replace(Regex("""[:/\\*?"<>|]"""), "_").ifBlank { "garrotec_file_${System.currentTimeMillis()}" }
    val resolver = appCtx.contentResolver
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, safeName)
            put(MediaStore.Downloads.MIME_TYPE, mime)
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
        val written = resolver.openOutputStream(uri)?.use { out -> source.inputStream().use { it.copyTo(out) } }
        if (written == null) {
            resolver.delete(uri, null, null)
            return null
        }
        values.clear()
        values.put(MediaStore.Downloads.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return uri
    }
    val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    if (!downloads.exists()) downloads.mkdirs()
    val target = File(downloads, safeName)
    source.copyTo(target, overwrite = true)
    return FileProvider.getUriForFile(appCtx, appCtx.packageName + ".provider", target)
}
