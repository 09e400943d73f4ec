package app.ui.compose

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** Start colour of the video player's glass accents (progress ring, glows): the theme's primary accent. */
val accentColor: Color get() = ThemeAccents.getPrimaryState()

/** End colour of the same gradients: the theme's tertiary accent. */
val accentEndColor: Color get() = ThemeAccents.getTertiaryState()

/** Marks the player controls as touched now: the wall-clock time goes into [state]. */
fun stampCurrentTime(state: androidx.compose.runtime.MutableLongState) {
    state.longValue = System.currentTimeMillis()
}
