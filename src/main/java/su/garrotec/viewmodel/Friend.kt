package su.garrotec.viewmodel

/**
 * Every field but publicKey and username has a default, and supportsAttachmentPaddingV3 defaults
 * to false, so padding v3 applies only when set.
 */
data class Friend(
    val publicKey: String,
    val username: String,
    val lastMessage: String = "",
    val isOnline: Boolean = false,
    val isMeshOnline: Boolean = false,
    val isTyping: Boolean = false,
    val unreadCount: Int = 0,
    val fingerprint: String = "",
    val cryptoPubkey: String = "",
    val isBot: Boolean = false,
    val avatarId: String = "",
    val supportsAttachmentPaddingV3: Boolean = false,
    /** When the server last saw the friend (its "last_seen"); 0 when unknown. */
    val lastSeen: Long = 0L
)
