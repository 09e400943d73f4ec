package su.garrotec.viewmodel

import app.attachment.CryptoManager
import app.attachment.MediaCacheUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reloads the open chat from the server (GarrotecViewModel.loadMessages): the page of
 * /api/messages is parsed into [Message]s, texts decrypted with the peer's key, and the list
 * replaces the shown one if the same chat is still open in the same session. Messages that came
 * by mesh or IMAP and are not on the server stay in the list, ordered by their local time. When
 * the server can't be reached, the cached messages of the chat are shown instead.
 */
internal class GarrotecViewModelLoadMessagesClosure(
    private val model: GarrotecViewModel,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            val fk = currentChatId ?: return
            // Mesh chats are held on the device only.
            if (messageChannel == "mesh") return
            val generation = sessionGeneration
            val reply = runCatching { api.getMessages(fk, MESSAGES_PAGE) }.getOrNull()
            if (!jsonOk(reply)) {
                main { ViewModelStringAction(model, fk, 5)() }
                return
            }
            val array = firstArray(reply, "messages", "items", "data", "result") ?: JSONArray()
            val peerKey = friendCryptoKeys[fk].orEmpty()
            val fromServer = (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let { parseServerMessage(it, peerKey) }
            }
            main {
                if (currentChatId != fk || generation != sessionGeneration) return@main
                val ids = fromServer.mapTo(HashSet()) { it.id }
                val local = messages.filter { it.transport != MessageTransport.SERVER && it.id !in ids }
                val merged = if (local.isEmpty()) fromServer
                else (fromServer + local).sortedWith(GarrotecViewModelLocalTransportMessagesInlinedCompareByClosure())
                chatMessagesCache[fk] = merged
                scheduleChatMessagesCachePersist(CHAT_PERSIST_DELAY_MS)
                if (messages.toList() != merged) {
                    messages.clear()
                    messages.addAll(merged)
                }
            }
        }
    }

    private companion object {
        const val MESSAGES_PAGE = 200
    }
}

/**
 * The pinned message of chat [fk] as the server sends it (the same form as in the message list);
 * null when it has no id.
 */
fun GarrotecViewModel.parsePinnedMessage(o: JSONObject, fk: String): Message? =
    parseServerMessage(o, friendCryptoKeys[fk].orEmpty())

/** One message of the server's list, its text decrypted with [peerKey]; null when it has no id. */
internal fun GarrotecViewModel.parseServerMessage(o: JSONObject, peerKey: String): Message? {
    val id = firstString(o, "id", "message_id", "msg_id")
    if (id.isBlank()) return null
    val raw = o.optString("text", "")
    val text = if (raw.isEmpty()) "" else CryptoManager.decryptText(appCtx, peerKey, raw)
    // A document's or a track's name travels in its encrypted header; the plain fields are the fallback.
    val doc = decodeEncryptedDocumentMetadata(text)
    val track = MediaCacheUtils.parseE2eeHeader(text)
    val reactions = HashMap<String, Int>()
    o.optJSONObject("reactions")?.let { r ->
        for (emoji in r.keys()) reactions[emoji] = r.optInt(emoji, 0)
    }
    return Message(
        id = id,
        text = doc?.caption ?: text,
        sender = firstString(o, "sender", "from", "sender_pk"),
        image = firstString(o, "image", "image_url"),
        video = firstString(o, "video"),
        videoId = firstString(o, "video_id"),
        mediaVideoId = firstString(o, "media_video_id"),
        videoStreamUrl = firstString(o, "video_stream_url"),
        voice = firstString(o, "voice", "audio", "audio_id"),
        timestamp = firstString(o, "timestamp", "created_at", "ts"),
        isRead = o.optBoolean("is_read", false),
        readAt = firstString(o, "read_at"),
        isEdited = o.optBoolean("is_edited", false),
        replyToId = firstString(o, "reply_to_id"),
        replyToText = firstString(o, "reply_to_text"),
        replyToSender = firstString(o, "reply_to_sender"),
        reactions = reactions,
        myReaction = firstString(o, "my_reaction"),
        stickerData = firstString(o, "sticker_data"),
        stickerName = firstString(o, "sticker_name"),
        musicId = firstString(o, "music_id"),
        musicTitle = track?.title ?: firstString(o, "music_title"),
        musicArtist = track?.artist ?: firstString(o, "music_artist"),
        musicDuration = track?.durationSec ?: o.optInt("music_duration", 0),
        musicEffectId = if (track?.thrown == true) "thrown" else "",
        disappearAt = o.optLong("disappear_at", 0L),
        viewOnce = o.optBoolean("view_once", false),
        viewOnceBurned = o.optBoolean("view_once_burned", false),
        isVideoMessage = o.optBoolean("is_video_message", false),
        docId = firstString(o, "doc_id", "document_id"),
        docFilename = doc?.filename?.ifBlank { null } ?: firstString(o, "doc_filename", "document_name", "filename"),
        docSize = doc?.sizeBytes ?: o.optLong("doc_size", 0L),
        docMime = doc?.mimeType?.ifBlank { null } ?: firstString(o, "doc_mime", "mime"),
        imageId = firstString(o, "image_id"),
        seq = o.optLong("seq", 0L),
    )
}

/** The pause before changed chats are written to the archive, so a burst of changes is written once. */
internal const val CHAT_PERSIST_DELAY_MS = 1_500L
