package app.template

import androidx.compose.ui.graphics.Color

/**
 * The colours of a mini app's look (ThemePalettes.forTheme): background, surface, text, muted
 * text, accent, the top bar's background and borders.
 */
data class MiniAppPalette(
    val background: Color,
    val surface: Color,
    val text: Color,
    val textMuted: Color,
    val accent: Color,
    val barBackground: Color,
    val border: Color
) {
    val foreground: Color get() = text
    val textColor: Color get() = text
    val secondary: Color get() = textMuted
    val secondaryText: Color get() = textMuted
    val iconTint: Color get() = accent

    /**
     * Text on an accent-filled button takes the background colour; on an outlined one, the accent.
     */
    val filledText: Color get() = background
    val outlineText: Color get() = accent

    val selectedColor: Color get() = accent
    val unselectedColor: Color get() = textMuted
}
