package ui.chat

/** The kind of attachment just sent; the chat's send overlay (MediaSendEffectUi) animates by it. */
enum class AttachmentKind {
    VIDEO,
    VOICE,
    MUSIC,
    DOCUMENT,
}
