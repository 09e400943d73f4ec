package lios

/** The chat an app session was opened in: the peer's id and the chat's title. */
data class LiosChatContext(val id: String, val name: String)
