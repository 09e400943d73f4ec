/*
 * Immutable value holding a bot keyboard's title, body, button list, accent, background, layout
 * name, column count and compact flag.
 */
package app.ui.compose

data class BotKeyboardSpec(
    val title: String,
    val body: String,
    val buttons: ArrayList<app.ui.compose.BotKeyboardButton>,
    val accent: String,
    val background: String,
    val layout: String,
    val columns: Int,
    val compact: Boolean,
)
