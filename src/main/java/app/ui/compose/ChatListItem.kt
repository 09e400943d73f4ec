package app.ui.compose

/**
 * One row of a comment feed: a date chip (Day) or a comment (CommentItem). [key] is the row's
 * stable key in the lazy list.
 */
interface ChatListItem {
    val key: String
}
