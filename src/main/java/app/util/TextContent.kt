package app.util

/** A text content of a ui.message.MessageContent (kind 4): its [text]. */
class TextContent(val text: String)
