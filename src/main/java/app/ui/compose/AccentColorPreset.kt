package app.ui.compose

import android.content.Context
import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** One accent choice of the theme picker: [Preset], its [title] and the three stops of its gradient. */
typealias AccentColorPreset = Preset
val Preset.title: String get() = name
val Preset.gradientMid: Color get() = s1
val Preset.gradientEnd: Color get() = s2

/**
 * Picks [preset] as the app's accent: the three theme accents take its stops at once (every reader
 * recomposes), and they are kept in the "garrotec_theme" preferences that AccentColors.load reads
 * back at the next start.
 */
class AccentColorPickerActionLambda(private val context: Context, private val preset: AccentColorPreset) : () -> Unit {
    override fun invoke() {
        ThemeAccents.primary = preset.accent
        ThemeAccents.secondary = preset.gradientMid
        ThemeAccents.tertiary = preset.gradientEnd
        context.getSharedPreferences("garrotec_theme", Context.MODE_PRIVATE).edit()
            .putLong("accent_cyan", preset.accent.value.toLong())
            .putLong("accent_sent_start", preset.gradientMid.value.toLong())
            .putLong("accent_sent_end", preset.gradientEnd.value.toLong())
            .apply()
    }
}
