package app.ui.theme

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/**
 * The app's colours as the media picker names them, read from the current theme accents.
 */
object GarrotecColors {
    val Accent: Color get() = ThemeAccents.getPrimaryState()
    val Background: Color get() = ThemeAccents.background
    val Surface: Color get() = ThemeAccents.surface
    val GradientStart: Color get() = ThemeAccents.getPrimaryState()
    val GradientEnd: Color get() = ThemeAccents.getTertiaryState()
    val Placeholder: Color get() = ThemeAccents.surfaceHigh
}
