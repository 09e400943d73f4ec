package app.ui.compose

/**
 * The actions a message bubble offers under its text. Each is null when the bubble doesn't offer it:
 * own messages can be corrected but not reacted to, others' messages the other way round.
 */
data class MessageActions(
    val onCorrect: (() -> Unit)? = null,
    val onReply: (() -> Unit)? = null,
    val onReact: ((String) -> Unit)? = null,
    val onCopy: (() -> Unit)? = null,
)
