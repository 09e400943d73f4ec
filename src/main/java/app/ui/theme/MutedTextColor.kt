package app.ui.theme

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** The colour of secondary, muted text (hints, captions), read from the current theme accents. */
val MutedTextColor: Color get() = ThemeAccents.textMuted
