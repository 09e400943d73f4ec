package app.ui.compose

/** An entry of a comments list (a comment, or a day separator); [key] is its stable list key. */
interface ChatListItem {
    val key: String
}
