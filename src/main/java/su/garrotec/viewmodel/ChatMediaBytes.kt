package su.garrotec.viewmodel

import android.util.Base64
import app.attachment.AttachmentCrypto

/**
 * The plain bytes of a chat attachment [ref] (a message's image or voice field): inline data
 * ("data:...;base64," or bare base64) is decoded; a media id, server path or URL is downloaded
 * (signed) and, when it is an end-to-end encrypted blob, decrypted with the key of the chat's other
 * side. Null when nothing could be read.
 */
internal fun GarrotecViewModel.chatMediaBytes(message: Message, ref: String): ByteArray? {
    val source = ref.trim()
    if (source.isBlank()) return null
    if (source.startsWith("data:") || source.length > 512) {
        return runCatching { Base64.decode(source.substringAfter("base64,", source), Base64.DEFAULT) }
            .getOrNull()?.takeIf { it.isNotEmpty() }
    }
    val url = if (source.startsWith("http") || source.startsWith("/")) api.buildSignedUrlFromPath(source) else api.buildMediaUrl(source)
    val blob = runCatching { api.fetchMediaBytes(url) }.getOrNull()?.takeIf { it.isNotEmpty() } ?: return null
    if (!AttachmentCrypto.hasValidHeader(blob)) return blob
    return runCatching { AttachmentCrypto.decryptBlob(appCtx, peerCryptoKeyFor(message), blob) }.getOrNull()
}
