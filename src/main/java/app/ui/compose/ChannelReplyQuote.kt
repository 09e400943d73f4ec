/*
 * Immutable value holding a quoted reply's author, preview and body strings.
 */
package app.ui.compose

data class ChannelReplyQuote(
    val author: String,
    val preview: String,
    val body: String
)
