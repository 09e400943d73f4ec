package chat

/** A chat message as the sorting modes read it: its time (ms) and whether it is pinned. */
class MessageModel(val timestamp: Long, private val pinned: Boolean) {
    fun isPinned(): Boolean = pinned
}
