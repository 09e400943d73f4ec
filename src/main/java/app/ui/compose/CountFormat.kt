package app.ui.compose

import java.util.Locale

/**
 * A count in short form for badges and tiles: 999 stays "999", 1 200 becomes "1.2K", 3 400 000
 * becomes "3.4M"; a trailing ".0" is dropped ("5K").
 */
fun formatCount(count: Int): String {
    fun short(value: Double, suffix: String): String {
        val text = String.format(Locale.US, "%.1f", value).removeSuffix(".0")
        return text + suffix
    }
    return when {
        count < 1_000 -> count.toString()
        count < 999_950 -> short(count / 1_000.0, "K")
        else -> short(count / 1_000_000.0, "M")
    }
}
