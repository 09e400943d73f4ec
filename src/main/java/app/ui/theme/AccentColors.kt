package app.ui.theme

import android.content.Context
import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/**
 * The accent gradient of sent messages and bars, from the accents the user picked. [load] restores
 * them from the "garrotec_theme" preferences, where each is kept as the packed bits of a Compose
 * Color and -1 means none was saved.
 */
object AccentColors {
    val start: Color get() = ThemeAccents.secondary
    val end: Color get() = ThemeAccents.tertiary

    fun load(context: Context) {
        val prefs = context.getSharedPreferences("garrotec_theme", Context.MODE_PRIVATE)
        val cyan = prefs.getLong("accent_cyan", -1L)
        val sentStart = prefs.getLong("accent_sent_start", -1L)
        val sentEnd = prefs.getLong("accent_sent_end", -1L)
        if (cyan != -1L) ThemeAccents.primary = Color(cyan.toULong())
        if (sentStart != -1L) ThemeAccents.secondary = Color(sentStart.toULong())
        if (sentEnd != -1L) ThemeAccents.tertiary = Color(sentEnd.toULong())
    }
}
