package app.ui.compose

/**
 * The mode of the delete-messages dialog, one tab each (the tab index is the ordinal): pick
 * messages one by one, pick them by day, or the whole chat. [text] is the tab's label.
 */
enum class DeleteDialogState(val text: String) {
    EDIT("Выборочно"),
    FILTERED_DAYS("По дням"),
    ALL("Весь чат"),
}
