package app.sorting

import app.settings.AppSettings

/**
 * The emojis a story may be reacted with: the app's reaction set, in display order. A reaction
 * outside [allowed] is never sent, and a received one outside [emojis] is dropped.
 */
object ReactionEmojis {
    val emojis: List<String> = AppSettings.reactionEmojis

    val allowed: Set<String> = emojis.toSet()
}
