/*
 * Holds one message as an immutable value. Only id, text and sender must be given. Every other
 * property defaults to an empty string, zero, false, an empty collection or
 * MessageTransport.SERVER, so those values stand for "not set".
 */
package su.garrotec.viewmodel

/**
 * As a data class, equals, hashCode and copy cover every constructor property. Changing a value,
 * such as setting isRead or filling localPath, means calling copy to get a new instance. Two
 * instances with the same id but different reactions counts are therefore unequal. Code that looks
 * up or removes a message by equality must match all of its fields, not only id.
 */
data class Message(
    val id: String,
    val text: String,
    val sender: String,
    val image: String = "",
    val video: String = "",
    val videoId: String = "",
    val mediaVideoId: String = "",
    val videoStreamUrl: String = "",
    val voice: String = "",
    val timestamp: String = "",
    val isRead: Boolean = false,
    val readAt: String = "",
    val isEdited: Boolean = false,
    val replyToId: String = "",
    val replyToText: String = "",
    val replyToSender: String = "",
    val reactions: Map<String, Int> = emptyMap(),
    val myReaction: String = "",
    val stickerData: String = "",
    val stickerName: String = "",
    val musicId: String = "",
    val musicData: String = "",
    val musicTitle: String = "",
    val musicArtist: String = "",
    val musicDuration: Int = 0,
    val musicEffectId: String = "",
    val musicLikedByMe: Boolean = false,
    val musicLikeCount: Int = 0,
    val musicMyReaction: String = "",
    val musicReactions: List<MusicReaction> = emptyList(),
    val musicComments: List<MusicComment> = emptyList(),
    val disappearAt: Long = 0,
    val viewOnce: Boolean = false,
    val viewOnceBurned: Boolean = false,
    val isVideoMessage: Boolean = false,
    val docId: String = "",
    val docFilename: String = "",
    val docSize: Long = 0,
    val docMime: String = "",
    val meshMediaId: String = "",
    val meshMediaKind: String = "",
    val meshMediaFilename: String = "",
    val meshMediaMime: String = "",
    val localTransportTs: Long = 0,
    val transport: MessageTransport = MessageTransport.SERVER,
    val imageId: String = "",
    val seq: Long = 0,
    val superEmoji: Boolean = false,
    /** When the send was asked for (ms), and whether the text carries a message effect marker. */
    val normalizedTimestamp: Long = 0,
    val hasEffect: Boolean = false,
    /** Where this message's media was downloaded on the phone ("" until then). */
    val localPath: String = "",
)
