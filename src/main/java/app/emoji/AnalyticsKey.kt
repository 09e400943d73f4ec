package app.emoji

import androidx.compose.runtime.mutableStateMapOf

/**
 * Counters that animated emojis read. ClipboardHistory holds, per clipboard key, how many times
 * that emoji has been copied; a new count replays the emoji's burst.
 */
internal object AnalyticsKey {
    val ClipboardHistory = mutableStateMapOf<String, Long>()
}
