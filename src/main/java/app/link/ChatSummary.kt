package app.link

/** A chat with a friend as the computer lists it. */
data class ChatSummary(
    val pk: String,
    val username: String,
    val lastMessage: String,
    val isOnline: Boolean,
    val isBot: Boolean,
)
