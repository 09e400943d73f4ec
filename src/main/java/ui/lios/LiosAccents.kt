package ui.lios

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/**
 * The two accents of the Lios glass look: the app's violet and its light cyan.
 */
val LiosAccentViolet: Color = ThemeAccents.accentViolet

val LiosAccentCyan: Color = ThemeAccents.accentAqua
