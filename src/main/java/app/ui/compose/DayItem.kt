/*
 * A chat list entry carrying a text label plus its list key.
 */
package app.ui.compose

internal data class Day(
    val label: String,
    override val key: String,
) : ChatListItem
