package su.garrotec.viewmodel

import app.attachment.AttachmentCrypto
import app.ui.compose.MusicMessage
import java.io.File

/**
 * The plain audio file of [track] in the app cache, downloaded when it is not there yet: its data
 * (a server path or URL), else its media id, is fetched signed; an end-to-end encrypted download is
 * decrypted with the sender's key (the open chat's peer when the sender is not named). Null when
 * the track cannot be fetched or read.
 */
internal fun GarrotecViewModel.musicPlaybackFile(track: MusicMessage): File? {
    val source = track.data.ifBlank { track.id }.trim()
    if (source.isBlank()) return null
    val dir = File(appCtx.cacheDir, "music").apply { mkdirs() }
    val safeId = track.id.ifBlank { source.substringAfterLast('/').substringBefore('?') }
        .filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(64).ifBlank { "track" }
    val plain = File(dir, "$safeId.${track.ext.ifBlank { "mp3" }}")
    if (plain.isFile && plain.length() > 0L) return plain
    val download = File(dir, "$safeId.part")
    try {
        val ok = if (source.startsWith("http") || source.startsWith("/")) {
            api.fetchFreshSignedMediaToFile(source, download, null, Long.MAX_VALUE)
        } else {
            api.fetchMediaToFile(api.buildMediaUrl(source), download)
        }
        if (!ok || !download.isFile) return null
        if (AttachmentCrypto.isEncryptedFile(download)) {
            val peer = track.senderKey.ifBlank { currentChatId.orEmpty() }
            AttachmentCrypto.decryptFile(appCtx, friendCryptoKeys[peer].orEmpty(), download, plain, null) ?: run {
                plain.delete()
                return null
            }
            return plain
        }
        return if (download.renameTo(plain)) plain else null
    } finally {
        download.delete()
    }
}
