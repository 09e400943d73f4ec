package su.garrotec.viewmodel

import app.attachment.GroupCrypto
import app.util.parseMeta
import org.json.JSONArray
import org.json.JSONObject

/**
 * The posts of a channel feed page. A post of an encrypted channel (e2ee_version > 0) is
 * decrypted with the channel key of that version; without the key, or when it fails to decrypt,
 * it stays locked with no text. The post's meta (style, spans, section, file) is read against
 * the plain text.
 */
fun GarrotecViewModel.parsePostsArray(array: JSONArray?, channel: Channel?): List<ChannelPost> {
    if (array == null) return emptyList()
    val channelId = channel?.channelId.orEmpty()
    return (0 until array.length()).mapNotNull { i ->
        val o = array.optJSONObject(i) ?: return@mapNotNull null
        parseChannelPost(o, channelId)
    }
}

/**
 * The plain text of content [kind] ("post", "comment") of channel [channelId], sealed with the
 * channel key of [version]: as it comes when open (0) or empty; null without the key or when it
 * fails to decrypt.
 */
fun GarrotecViewModel.channelPlainText(channelId: String, version: Int, kind: String, raw: String): String? {
    if (version <= 0 || raw.isEmpty()) return raw
    val key = GroupCrypto.loadGroupKey(appCtx, "channel", channelId, version) ?: return null
    return try { GroupCrypto.decryptText("channel", channelId, version, kind, raw, key) } finally { key.fill(0) }
}

private fun GarrotecViewModel.parseChannelPost(o: JSONObject, channelId: String): ChannelPost? {
    val postId = firstString(o, "post_id", "id")
    if (postId.isBlank()) return null
    val version = o.optInt("e2ee_version", 0)
    val plain = channelPlainText(channelId, version, "post", o.optString("text", ""))
    val locked = plain == null
    val text = plain.orEmpty()
    val meta = parseMeta(text.length, o.optString("meta", ""))
    val reactions = HashMap<String, Int>()
    o.optJSONObject("reactions")?.let { r -> for (emoji in r.keys()) reactions[emoji] = r.optInt(emoji, 0) }
    return ChannelPost(
        postId = postId,
        authorPk = firstString(o, "author_pk", "owner_pk"),
        text = text,
        imageId = firstString(o, "image_id"),
        videoId = firstString(o, "video_id"),
        coverId = firstString(o, "cover_id"),
        style = meta.style,
        spans = meta.spans,
        section = meta.section,
        seq = o.optInt("seq", 0),
        likesCount = o.optInt("likes_count", 0),
        reactions = reactions,
        myReaction = firstString(o, "my_reaction"),
        likedByMe = o.optBoolean("liked_by_me", false),
        commentCount = o.optInt("comments_count", o.optInt("comment_count", 0)),
        createdAt = o.optDouble("created_at", 0.0).takeIf { !it.isNaN() } ?: 0.0,
        e2eeVersion = version,
        e2eeLocked = locked,
        fileId = firstString(o, "file_id"),
        file = meta.file,
        noDownload = o.optBoolean("no_download", false),
    )
}

/**
 * The plain bytes of channel image [imageId] (a media id or URL): downloaded, and for an
 * encrypted channel ([e2eeVersion] > 0) a group-encrypted blob is decrypted with the channel key
 * of the blob's version as content [kind]. Null when it can't be loaded or decrypted.
 */
fun GarrotecViewModel.fetchChannelImagePlain(imageId: String, e2eeVersion: Int, kind: String, channelId: String): ByteArray? {
    val path = if (imageId.startsWith("http") || imageId.startsWith("/")) imageId else "/api/media/$imageId"
    val bytes = runCatching { api.fetchFreshSignedMediaBytes(path) }.getOrNull() ?: return null
    if (e2eeVersion <= 0 || !GroupCrypto.isEncryptedBlob(bytes)) return bytes
    val version = GroupCrypto.readBlobVersion(bytes)
    val key = GroupCrypto.loadGroupKey(appCtx, "channel", channelId, version) ?: return null
    return try {
        GroupCrypto.decryptBlob("channel", channelId, kind, bytes, key)
    } finally {
        key.fill(0)
    }
}

/** The playable URI of channel video [videoId] prepared earlier in this session, while its file is there; else "". */
fun GarrotecViewModel.cachedChannelPostVideo(videoId: String, e2eeVersion: Int, kind: String?): String {
    val uri = channelVideoSession["$videoId|$e2eeVersion|$kind"] ?: return ""
    val path = android.net.Uri.parse(uri).path ?: return ""
    return if (java.io.File(path).isFile) uri else ""
}

/** Downloads channel video [videoId] (a media id or URL) into [target] by a fresh signed URL. */
fun GarrotecViewModel.fetchSignedChannelVideo(videoId: String, target: java.io.File, onProgress: ((Long, Long) -> Unit)?): Boolean {
    val path = if (videoId.startsWith("http") || videoId.startsWith("/")) videoId else "/api/video/$videoId"
    return runCatching { api.fetchFreshSignedMediaToFile(path, target, onProgress, Long.MAX_VALUE) }.getOrDefault(false)
}

/**
 * Decrypts the group-encrypted channel video [source] with the channel key of the file's version
 * (else [e2eeVersion]) as content [kind] ("video" when none is given) into a working file; the
 * source is removed. Null when the key is missing or decryption fails.
 */
fun GarrotecViewModel.decryptChannelVideo(sessionKey: String, source: java.io.File, e2eeVersion: Int, kind: String?, channelId: String?): java.io.File? {
    val id = channelId?.takeIf { it.isNotBlank() } ?: channelPostsLoadedFor ?: currentChannel?.channelId ?: return null
    val version = GroupCrypto.readFileVersion(source).takeIf { it > 0 } ?: e2eeVersion
    val key = GroupCrypto.loadGroupKey(appCtx, "channel", id, version) ?: return null
    val target = channelMediaDiskCache.tempFile(sessionKey, ".dec")
    return try {
        val result = GroupCrypto.decryptMediaFile("channel", id, kind ?: "video", key, source, target)
        if (result == null) {
            target.delete()
            null
        } else target
    } finally {
        key.fill(0)
        source.delete()
    }
}
