package su.garrotec.viewmodel

import app.attachment.GroupCrypto
import org.json.JSONObject

/**
 * The channel that discussion group [groupId] belongs to, with its E2EE state worked out; the
 * channel is looked up among the loaded ones, else asked of the server. Null when the group or
 * its channel is unknown.
 */
suspend fun GarrotecViewModel.roomChannel(groupId: String): Channel? {
    val group = sequenceOf(currentChannelGroup).filterNotNull().plus(currentChannelGroups).plus(myRooms)
        .firstOrNull { it.groupId == groupId } ?: return null
    val channelId = group.channelId.ifBlank { return null }
    val known = currentChannel?.takeIf { it.channelId == channelId }
        ?: channels.firstOrNull { it.channelId == channelId }
        ?: api.channelInfo(channelId).takeIf { jsonOk(it) }
            ?.let { parseChannel(it.optJSONObject("channel") ?: it) }
        ?: return null
    return ensureChannelE2ee(known, false)
}

/**
 * The text to send into a discussion group of [channel]: as it is for an open channel,
 * encrypted with the channel key ("room" content) for an encrypted one; null without the key.
 */
fun GarrotecViewModel.roomTextForSending(text: String, channel: Channel): String? {
    if (!channel.e2eeEnabled) return text
    if (channel.e2eeKeyVersion <= 0) return null
    val key = GroupCrypto.loadGroupKey(appCtx, "channel", channel.channelId, channel.e2eeKeyVersion) ?: return null
    return try {
        GroupCrypto.encryptText("channel", channel.channelId, channel.e2eeKeyVersion, ROOM_KIND, text, key)
    } finally {
        key.fill(0)
    }
}

/**
 * One message of a discussion group; an encrypted text is decrypted with the key of [channel]
 * of the envelope's version, and stays empty when that fails. Null without a message id.
 */
fun GarrotecViewModel.parseChannelRoomMessage(o: JSONObject, channel: Channel?): ChannelRoomMessage? {
    val id = o.optLong("message_id", o.optLong("id", 0L))
    if (id <= 0L) return null
    val raw = o.optString("text", "")
    val version = GroupCrypto.readChannelEnvelopeVersion(raw)
    val text = if (version <= 0) raw else {
        val channelId = channel?.channelId.orEmpty()
        val key = if (channelId.isBlank()) null else GroupCrypto.loadGroupKey(appCtx, "channel", channelId, version)
        try {
            key?.let { GroupCrypto.decryptText("channel", channelId, version, ROOM_KIND, raw, it) }.orEmpty()
        } finally {
            key?.fill(0)
        }
    }
    val authorPk = firstString(o, "author_pk", "sender_pk", "from")
    val options = o.optJSONArray("poll_options")
    val votes = o.optJSONArray("poll_votes")
    return ChannelRoomMessage(
        messageId = id,
        authorPk = authorPk,
        authorName = firstString(o, "author_name", "username", "sender_name"),
        kind = firstString(o, "kind", "type").ifBlank { "text" },
        text = text,
        mediaId = firstString(o, "media_id"),
        mediaE2eeVersion = o.optInt("media_e2ee_version", 0),
        createdAt = o.optDouble("created_at", 0.0).takeIf { !it.isNaN() } ?: 0.0,
        isMine = o.optBoolean("is_mine", authorPk.isNotBlank() && authorPk == publicKey),
        pollOptions = if (options == null) emptyList() else List(options.length()) { options.optString(it) },
        pollVotes = if (votes == null) emptyList() else List(votes.length()) { votes.optInt(it) },
        myVote = o.optInt("my_vote", -1),
    )
}

/** The content kind of discussion group texts in the channel key's AAD. */
private const val ROOM_KIND = "room"
