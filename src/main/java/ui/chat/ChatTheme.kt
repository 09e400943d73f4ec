package ui.chat

/**
 * Colour theme of a chat, chosen in the appearance dialog and stored by name. AURORA is the
 * default.
 */
enum class ChatTheme(val title: String) {
    AURORA("Аврора"),
    ARCTIC("Арктика"),
    OCEAN("Океан"),
    SAKURA("Сакура"),
    MOSS("Мох"),
    MIDNIGHT("Полночь")
}
