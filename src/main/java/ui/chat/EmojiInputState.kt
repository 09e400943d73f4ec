/*
 * Holds Compose state for emoji insertion. insertEmoji stores the trimmed emoji, takes the shared
 * press offset out of OffsetStore, hides the picker and increments counter, so observers see each
 * insertion, even a repeat of the same emoji.
 */
package ui.chat

import android.os.SystemClock
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset

class EmojiInputState {
    val text = mutableStateOf("")
    val counter = mutableIntStateOf(0)
    val pressOffset = mutableStateOf<Offset?>(null)
    val visible = mutableStateOf(false)

    fun insertEmoji(emoji: String) {
        val trimmed = emoji.trim()
        // Blank or whitespace-only input returns before any state or OffsetStore changes.
        if (trimmed.length == 0) return

        text.value = trimmed

        // the stored press position is taken once and only while it is fresh
        val stored = OffsetStore.offset
        OffsetStore.offset = null
        // The offset is kept only if under 1500 ms have passed since the time held in
        // packedOffset.
        val resolved = if (stored != null && SystemClock.uptimeMillis() - OffsetStore.packedOffset < 1500L) {
            stored
        } else {
            null
        }

        pressOffset.value = resolved
        visible.value = false
        counter.intValue += 1
    }
}
