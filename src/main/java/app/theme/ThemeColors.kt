package app.theme

import androidx.compose.ui.graphics.Color

/**
 * A colour scheme built around one hue (ThemeColorSchemes.buildHueScheme): dark surfaces of that
 * hue, a muted middle tone, a bright accent and light text.
 */
class ThemeColors(
    val hue: Float,
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val card: Color,
    val muted: Color,
    val accent: Color,
    val outline: Color,
    val text: Color
) {
    val base: Color get() = background
    val primary: Color get() = accent
    val color: Color get() = accent
    val highlight: Color get() = accent
    val iconColor: Color get() = accent
    val iconTint: Color get() = accent
    /** The fill of a button whose content is drawn in the accent (the invite QR's share button): a faint accent. (Guessed.) */
    val buttonContainer: Color get() = accent.copy(alpha = 0.16f)
    val secondary: Color get() = muted
    val textSecondary: Color get() = muted
    val border: Color get() = outline
    val onSurface: Color get() = text
    val contentColor: Color get() = text
    val ink: Color get() = text
    val gold: Color get() = ThemeAccents.accentGold
    val fire: Color get() = ThemeAccents.accentOrange

    /** Java-side readers of the icon tint: the accent, as iconColor. */
    @JvmName("iconColor") fun iconColorValue(): Color = iconColor
    @JvmName("iconTint") fun iconTintValue(): Color = accent
    @JvmName("tint") fun tintValue(): Color = accent
    /** The accent and the colour of text on an accent-filled button (the dark background, as MiniAppPalette.filledText), for Java readers. */
    @JvmName("accent") fun accentValue(): Color = accent
    @JvmName("onAccent") fun onAccentValue(): Color = background
    /** The colour of text on an accent-filled button (the post composer's «Опубликовать»). */
    val onAccent: Color get() = background

    companion object {
        /**
         * The app's current accents, for screens that read them without a scheme.
         */
        val secondary: Color get() = ThemeAccents.getSecondaryState()
        fun accentColor(): Color = ThemeAccents.getPrimaryState()
    }
}
