package ui.chat

/**
 * State of the chat composer row: NONE while idle (larger buttons and padding, a 17 sp hint),
 * TYPING while text is being entered (tighter padding, no emoji toggle).
 */
enum class ComposerMode {
    NONE,
    TYPING,
}
