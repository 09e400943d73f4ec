package ui.chat

import android.os.SystemClock
import androidx.compose.ui.geometry.Offset

/**
 * Remembers where the holder was tapped, so the emoji that the tap inserts can start its flight
 * from there (EmojiInputState reads the position while it is less than 1.5 s old). An unplaced
 * holder records nothing.
 */
fun OffsetHolder.onTap() {
    val center = centerOffset
    if (center != Offset.Unspecified) {
        OffsetStore.offset = center
        OffsetStore.packedOffset = SystemClock.uptimeMillis()
    }
}
