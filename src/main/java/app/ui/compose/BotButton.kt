package app.ui.compose

import androidx.compose.ui.graphics.Color

/** A bot keyboard's button as BotActionButton draws it: the button, its number on the keyboard and its tint. */
class BotButton(val button: BotKeyboardButton, val index: Int, val tint: Color)
