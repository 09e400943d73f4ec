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
    val keys = HashMap<Int, ByteArray?>()
    try {
        return (0 until array.length()).mapNotNull { i ->
            val o = array.optJSONObject(i) ?: return@mapNotNull null
            parseChannelPost(o, channelId, keys)
        }
    } finally {
        keys.values.forEach { it?.fill(0) }
    }
}

private fun GarrotecViewModel.parseChannelPost(o: JSONObject, channelId: String, keys: HashMap<Int, ByteArray?>): ChannelPost? {
    val postId = firstString(o, "post_id", "id")
    if (postId.isBlank()) return null
    val version = o.optInt("e2ee_version", 0)
    val raw = o.optString("text", "")
    var locked = false
    val text = if (version <= 0 || raw.isEmpty()) raw else {
        val key = if (channelId.isBlank()) null
        else keys.getOrPut(version) { GroupCrypto.loadGroupKey(appCtx, "channel", channelId, version) }
        val plain = key?.let { GroupCrypto.decryptText("channel", channelId, version, "post", raw, it) }
        if (plain == null) locked = true
        plain.orEmpty()
    }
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
