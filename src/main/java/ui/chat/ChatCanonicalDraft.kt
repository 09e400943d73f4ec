package ui.chat

import androidx.compose.runtime.mutableStateOf

/** What the shared chat draft stands for. */
enum class ChatDraftKind {
    REPLY_BANNER
}

/**
 * The chat's one shared draft: the banner that is open above the composer publishes its content
 * here, and other parts of the chat screen read it. [text] is observable.
 */
object ChatCanonicalDraft {
    class Draft(
        val kind: ChatDraftKind,
        val sessionMode: Boolean,
        val text: String,
        val source: String,
        val replyId: String,
    )

    private val draft = mutableStateOf<Draft?>(null)

    /** Text of the current draft; empty when there is none. */
    val text = mutableStateOf("")

    fun set(kind: ChatDraftKind, sessionMode: Boolean, text: String, source: String, replyId: String) {
        draft.value = Draft(kind, sessionMode, text, source, replyId)
        this.text.value = text
    }

    fun current(): Draft? = draft.value

    fun clear() {
        draft.value = null
        text.value = ""
    }
}
