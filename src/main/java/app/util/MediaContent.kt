package app.util

/** A media content of a ui.message.MessageContent: [text] is its caption. */
class MediaContent(val text: String)
