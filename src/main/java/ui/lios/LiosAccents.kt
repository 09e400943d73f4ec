package ui.lios

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/**
 * The two accents of the Lios glass look: the app's violet and its light cyan.
 */
val LiosAccentViolet: Color = ThemeAccents.accentViolet

val LiosAccentCyan: Color = ThemeAccents.accentAqua

/** The glass look's light cyan, as the story viewer reads it. */
fun getAccentCyan(): Color = LiosAccentCyan

/** The glass look's violet, as the story viewer reads it. */
fun getAccentViolet(): Color = LiosAccentViolet
