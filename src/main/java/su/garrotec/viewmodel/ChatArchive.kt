/*
 * Converts chat messages to and from one JSON form, and writes each peer's latest messages into
 * the encrypted chat archive. It also deletes the on-device leftovers of ephemeral messages.
 * messageToChatCacheJson and messageFromChatCacheJson must use the same keys.
 * persistChatMessagesCache builds its per-peer payloads with the former, and the restore path
 * reads them back with the latter.
 */
package su.garrotec.viewmodel

import app.attachment.ArchiveStore
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** One chat message as the chat cache and the encrypted chat archive keep it. */
fun messageToChatCacheJson(m: Message): JSONObject {
    // Reactions are stored as an object mapping each emoji to its count.
    val reactions = JSONObject()
    m.reactions.forEach { (emoji, count) -> reactions.put(emoji, count) }
    // Every key written here has to match a read in messageFromChatCacheJson. transport is stored
    // by its wireName and read back through MessageTransport.fromWire.
    return JSONObject()
        .put("id", m.id).put("text", m.text).put("sender", m.sender)
        .put("image", m.image).put("video", m.video).put("video_id", m.videoId)
        .put("media_video_id", m.mediaVideoId).put("video_stream_url", m.videoStreamUrl).put("voice", m.voice)
        .put("timestamp", m.timestamp).put("is_read", m.isRead).put("read_at", m.readAt).put("is_edited", m.isEdited)
        .put("reply_to_id", m.replyToId).put("reply_to_text", m.replyToText).put("reply_to_sender", m.replyToSender)
        .put("reactions", reactions).put("my_reaction", m.myReaction)
        .put("sticker_data", m.stickerData).put("sticker_name", m.stickerName)
        .put("music_id", m.musicId).put("music_data", m.musicData).put("music_title", m.musicTitle)
        .put("music_artist", m.musicArtist).put("music_duration", m.musicDuration).put("music_effect_id", m.musicEffectId)
        .put("disappear_at", m.disappearAt).put("view_once", m.viewOnce).put("view_once_burned", m.viewOnceBurned)
        .put("is_video_message", m.isVideoMessage)
        .put("doc_id", m.docId).put("doc_filename", m.docFilename).put("doc_size", m.docSize).put("doc_mime", m.docMime)
        .put("mesh_media_id", m.meshMediaId).put("mesh_media_kind", m.meshMediaKind)
        .put("mesh_media_filename", m.meshMediaFilename).put("mesh_media_mime", m.meshMediaMime)
        .put("local_transport_ts", m.localTransportTs).put("transport", m.transport.wireName)
        .put("image_id", m.imageId).put("seq", m.seq).put("super_emoji", m.superEmoji)
}

/** A message back from [messageToChatCacheJson]'s form; null without an id. */
fun GarrotecViewModel.messageFromChatCacheJson(o: JSONObject): Message? {
    val id = o.optString("id")
    // optString gives "" for a missing id, so such an entry is dropped.
    if (id.isBlank()) return null
    val reactions = HashMap<String, Int>()
    // A reaction whose count isn't a number reads as 0.
    o.optJSONObject("reactions")?.let { r -> for (emoji in r.keys()) reactions[emoji] = r.optInt(emoji, 0) }
    // Keys missing from an older entry fall back to the optX defaults: "" for text, false, or 0.
    // Such entries still load.
    return Message(
        id = id, text = o.optString("text"), sender = o.optString("sender"),
        image = o.optString("image"), video = o.optString("video"), videoId = o.optString("video_id"),
        mediaVideoId = o.optString("media_video_id"), videoStreamUrl = o.optString("video_stream_url"),
        voice = o.optString("voice"), timestamp = o.optString("timestamp"), isRead = o.optBoolean("is_read"),
        readAt = o.optString("read_at"), isEdited = o.optBoolean("is_edited"),
        replyToId = o.optString("reply_to_id"), replyToText = o.optString("reply_to_text"),
        replyToSender = o.optString("reply_to_sender"), reactions = reactions, myReaction = o.optString("my_reaction"),
        stickerData = o.optString("sticker_data"), stickerName = o.optString("sticker_name"),
        musicId = o.optString("music_id"), musicData = o.optString("music_data"), musicTitle = o.optString("music_title"),
        musicArtist = o.optString("music_artist"), musicDuration = o.optInt("music_duration"),
        musicEffectId = o.optString("music_effect_id"),
        disappearAt = o.optLong("disappear_at"), viewOnce = o.optBoolean("view_once"),
        viewOnceBurned = o.optBoolean("view_once_burned"), isVideoMessage = o.optBoolean("is_video_message"),
        docId = o.optString("doc_id"), docFilename = o.optString("doc_filename"), docSize = o.optLong("doc_size"),
        docMime = o.optString("doc_mime"),
        meshMediaId = o.optString("mesh_media_id"), meshMediaKind = o.optString("mesh_media_kind"),
        meshMediaFilename = o.optString("mesh_media_filename"), meshMediaMime = o.optString("mesh_media_mime"),
        localTransportTs = o.optLong("local_transport_ts"),
        transport = MessageTransport.fromWire(o.optString("transport")),
        imageId = o.optString("image_id"), seq = o.optLong("seq"), superEmoji = o.optBoolean("super_emoji"),
    )
}

/**
 * Writes the chats [snapshot] of account [accountPk] to the encrypted chat archive, one payload
 * per peer with its archive reset marks (the form GarrotecViewModelRestorePersistedChatMessagesClosure
 * reads back). Peers missing from the snapshot lose their archive file.
 */
fun GarrotecViewModel.persistChatMessagesCache(
    accountPk: String,
    snapshot: List<Pair<String, List<Message>>>,
    resetSnapshot: Map<String, Long>,
    resetSeqSnapshot: Map<String, Long>,
) {
    // Writes only for the account currently signed in. A snapshot taken for another account is
    // ignored.
    if (accountPk.isBlank() || publicKey.trim() != accountPk) return
    // The account hash goes into every payload so each payload records which account it belongs
    // to.
    val tag = ArchiveStore.accountHash(accountPk)
    val payloads = LinkedHashMap<String, String>()
    for ((peer, list) in snapshot) {
        // Blank peers and empty chats produce no payload, so they are absent exactly like peers
        // missing from the snapshot.
        if (peer.isBlank() || list.isEmpty()) continue
        val array = JSONArray()
        // Keeps only the newest 500 in their order. For example, a chat of 620 messages stores
        // messages 121 to 620.
        list.takeLast(CHAT_ARCHIVE_MAX_MESSAGES).forEach { array.put(messageToChatCacheJson(it)) }
        // A peer without a reset mark gets 0 for both the time mark and the seq mark.
        payloads[peer] = JSONObject()
            .put("version", 1).put("account_tag", tag).put("peer_pk", peer)
            .put("messages", array)
            .put("archive_reset_at_ms", resetSnapshot[peer] ?: 0L)
            .put("archive_reset_seq", resetSeqSnapshot[peer] ?: 0L)
            .toString()
    }
    // A failing store is swallowed and nothing is reported to the caller.
    runCatching { encryptedChatArchive.storePayloads(accountPk, payloads) }
}

/** Removes what ephemeral (view-once or disappearing) [list] left on the device: cached attachments and plain copies. */
fun GarrotecViewModel.removeMessageArtifacts(list: List<Message>) {
    for (m in list) {
        // Each message gets its own runCatching, so a failure on one still lets the others be
        // cleaned.
        runCatching {
            attachmentBlobCache.remove(chatVideoCacheKey(m))
            // The file name comes from mediaVideoId, else the message id, keeping only letters,
            // digits, '-' and '_', capped at 64 characters. For example, "a/b..c" becomes "abc",
            // and the file deleted is chat_videos/abc.mp4.
            val videoKey = m.mediaVideoId.ifBlank { m.id }.filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(64)
            if (videoKey.isNotBlank()) File(File(appCtx.cacheDir, "chat_videos"), "$videoKey.mp4").delete()
            // There is no fallback for documents: a blank or fully filtered docId deletes nothing.
            val docKey = m.docId.filter { it.isLetterOrDigit() || it == '-' || it == '_' }.take(64)
            if (docKey.isNotBlank()) File(File(appCtx.cacheDir, "chat_docs"), docKey).delete()
        }
    }
}

/** How many of a chat's latest messages the archive keeps. */
private const val CHAT_ARCHIVE_MAX_MESSAGES = 500
