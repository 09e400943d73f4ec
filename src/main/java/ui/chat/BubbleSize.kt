package ui.chat

/**
 * Shape style of the message bubbles of a chat, chosen in the appearance dialog and stored by
 * name. SOFT is the default.
 */
enum class BubbleSize(val title: String) {
    SOFT("Мягкие"),
    GLASS("Стекло"),
    SHARP("Строгие");

    /** The label shown for this style in option rows. */
    val value: String get() = title
}
