package app.ui.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A video sticker in the chat: the sticker's first frame ([data], the sticker's video) in a rounded
 * tile with the play badge (MessageContent.videoStickerThumb), its [name] below when it has one;
 * it sits on the right for an [outgoing] message and is ringed in the accent while [selected].
 * (Guessed: only the restart lambda shows the shape (String, String, Boolean, Boolean).)
 */
@Composable
fun VideoStickerBubble(data: String, name: String, outgoing: Boolean, selected: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp),
        horizontalAlignment = if (outgoing) Alignment.End else Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        val shape = RoundedCornerShape(14.dp)
        val ring = if (selected) Modifier.border(2.dp, AppTheme.Palette.primary, shape) else Modifier
        MessageContent.videoStickerThumb(data, Modifier.size(150.dp).then(ring))
        if (name.isNotBlank()) {
            Text(
                name,
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 6.dp),
            )
        }
    }
}
