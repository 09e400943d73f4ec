package keyboard.ui

import androidx.compose.ui.graphics.Color

/**
 * The keyboard's colours, named by their use; the values are the keyboard palette of AppColors:
 * a dark navy background, keys that fade from top to bottom, white text, a cyan accent and a
 * blue-to-violet gradient for highlighted keys.
 */
object KeyboardColors {

    // Background gradient of the whole keyboard, top to bottom.
    val bgTop = Color(AppColors.palette1.toULong())
    val bgBottom = Color(AppColors.palette2.toULong())

    // The accent at low alpha; callers set their own alpha for the glow around a pressed key.
    val glowColor = Color(AppColors.palette3.toULong())

    // A normal key, top to bottom.
    val keyTop = Color(AppColors.palette4.toULong())
    val keyBottom = Color(AppColors.palette5.toULong())

    val divider = Color(AppColors.palette6.toULong())

    // Shift, delete and the other function keys sit darker than the letter keys.
    val specialKey = Color(AppColors.palette7.toULong())

    val keyBorder = Color(AppColors.palette8.toULong())
    val text = Color(AppColors.palette9.toULong())
    val textDim = Color(AppColors.palette10.toULong())
    val accent = Color(AppColors.palette11.toULong())

    // Highlighted keys and active buttons.
    val gradientStart = Color(AppColors.palette12.toULong())
    val gradientEnd = Color(AppColors.palette13.toULong())

    val danger = Color(AppColors.palette14.toULong())

    // Clipboard history cards: drawn like a dark key with the key border and text.
    val cardBackground = specialKey
    val cardBorder = keyBorder
    val cardText = text
}
