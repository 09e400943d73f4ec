package ui.chat

/**
 * A named group of emoji with its icon.
 */
data class EmojiCategory(
    val icon: String,
    val title: String,
    val emoji: List<String>
)
