package messenger

/** A conversation's name and its draft attachments (UiCallback cases 25 and 27 copy it). */
data class Conversation(val name: String, val attachments: List<Attachment> = emptyList())
