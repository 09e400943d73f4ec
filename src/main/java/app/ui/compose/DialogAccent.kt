package app.ui.compose

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** The accent of the channel dialogs' controls (switch tracks and the like): the theme's primary accent. */
val DlgAccent: Color get() = ThemeAccents.getPrimaryState()
