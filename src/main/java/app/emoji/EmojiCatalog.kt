package app.emoji

/**
 * Emojis that have a super animation: in the emoji panel they are marked, and a long press on one
 * sends it as a super emoji instead of teleporting it. They are the quick reactions.
 */
object EmojiCatalog {
    /** Emojis shown as having a super animation. */
    val emojis: Set<String> = quickReactions.toSet()

    /** Emojis whose long press sends a super emoji; the same set. */
    val names: Set<String> get() = emojis
}
