package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sorting.StoryReply
import app.theme.ThemeAccents

/**
 * The quote at the head of a message that answers a story: who answered ("Вы ответили на историю"
 * in an own message), the story's preview and [timeLabel]. While the story is [available] a tap
 * runs [onOpen]; an expired story says so instead of its preview. (Layout and wording guessed.)
 */
@Composable
fun StoryReplyQuote(reply: StoryReply, mine: Boolean, timeLabel: String, available: Boolean, onOpen: () -> Unit) {
    val accent = if (mine) Color.White else ThemeAccents.getPrimaryState()
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(10.dp))
            .background(accent.copy(alpha = 0.08f))
            .clickable(enabled = available, onClick = onOpen)
            .padding(end = 10.dp),
    ) {
        Spacer(Modifier.width(3.dp).fillMaxHeight().background(accent.copy(alpha = 0.7f)))
        Column(Modifier.padding(start = 8.dp, top = 5.dp, bottom = 5.dp)) {
            Text(
                if (mine) "Вы ответили на историю" else "Ответ на историю",
                color = accent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
            )
            Text(
                if (available) reply.preview.ifBlank { "История" } else "История больше недоступна",
                color = Color.White.copy(alpha = if (available) 0.8f else 0.5f),
                fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            if (timeLabel.isNotBlank()) {
                Text(timeLabel, color = Color.White.copy(alpha = 0.45f), fontSize = 10.sp, maxLines = 1)
            }
        }
    }
}
