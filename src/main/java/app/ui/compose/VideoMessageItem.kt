@file:JvmName("VideoMessageItemKt")

package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.Message

/**
 * Video [index] (one-based) of a compact media column (CompactMediaColumnBubbleContent): a dark
 * frame with a play mark; [fallbackContent] draws over its lower end (MediaColumnBubble passes none;
 * the time pill ends the column). [label] is the server address the column was given ([isOwn] is not told apart here).
 */
@Composable
fun VideoMessageItem(
    message: Message,
    index: Int,
    @Suppress("UNUSED_PARAMETER") label: String,
    fallbackContent: @Composable (Message, Modifier) -> Unit,
    @Suppress("UNUSED_PARAMETER") isOwn: Boolean,
) {
    Box(Modifier.fillMaxWidth().height(180.dp).background(Color.Black.copy(alpha = 0.4f)), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.PlayCircle, contentDescription = "Видео $index", tint = Color.White, modifier = Modifier.size(48.dp))
        fallbackContent(message, Modifier.align(Alignment.BottomEnd))
    }
}
