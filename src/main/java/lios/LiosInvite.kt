package lios

/**
 * One invitation to a chat, carrying the app identity and post count.
 */
data class LiosInvite(
    val chatId: String,
    val appId: String,
    val name: String,
    val icon: String,
    val posts: Int,
    val sid: String,
) {
    // The relay code reads the peer and app by these names.
    val peer: String get() = chatId
    val app: String get() = appId
}
