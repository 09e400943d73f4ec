package app.ui.compose

/**
 * What a message bubble shows, as the message action menu tells its items apart: text (and
 * media) messages, documents and stickers.
 */
enum class BubbleKind {
    TEXT,
    DOC,
    STICKER,
}
