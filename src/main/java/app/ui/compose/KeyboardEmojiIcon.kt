/*
 * Draws a 26dp white icon at 85% opacity. It shows a keyboard glyph when showKeyboard is true and
 * an emoji face otherwise.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * showKeyboard is fixed for each instance, so changing the icon needs a new instance.
 */
class KeyboardEmojiIcon(val showKeyboard: Boolean): Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        // Skips the whole group when the changed flags show no change and the composer allows
        // skipping.
        if ((p2 and 3) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            // The trace start and end are emitted only while tracing is active.
            if (isTraceInProgress()) {
                traceEventStart(
                    545770925,
                    p2,
                    -1,
                    "su.garrotec.ui.screens.RoomComposer.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:1072)"
                )
            }
            p1.emit {
            Icon(
                imageVector = if (showKeyboard) Icons.Outlined.Keyboard else Icons.Outlined.EmojiEmotions,
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = Color.White.copy(alpha = 0.85f)
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
