/*
 * Renders one tab's feed as a padded column. On the favorites tab it first shows a header and one
 * saved-track row per favorite, but only when that list is non-empty. It then shows up to the 40
 * most recent messages, newest first. Each message is a clickable row with a one-line preview,
 * chosen by tab, and its time of day on the right.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.FavoriteEntry
import app.ui.compose.MessageDialogs as StoryMediaViewer
import su.garrotec.viewmodel.Message

/** Лента вкладки. */
@Composable
fun AnimatedVisibilityScope.ChatSectionContent(
    tab: ChatTab,
    favorites: List<FavoriteEntry>,
    messages: List<Message>,
    context: Context,
    onMessageClick: (Message) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                start = 12.dp,
                top = 0.dp,
                end = 12.dp,
                bottom = 10.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the FAVORITES tab shows saved tracks. Every other tab goes straight to the message
        // list.
        if (tab == ChatTab.FAVORITES) {
            val favs = favorites
            // An empty favorites list produces neither the header nor any rows.
            if (favs.isNotEmpty()) {
                Text(
                    text = "Сохранено на телефоне — играет и без сети",
                    modifier = Modifier.padding(start = 8.dp, end = 0.dp, top = 2.dp, bottom = 4.dp),
                    color = tab.accentColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                for (entry in favs) {
                    SavedTrackRow(entry = entry, context = context)
                }
            }
        }
        // Последние 40 сообщений, новые сверху
        val tail = messages.takeLast(40).reversed()
        // With 100 messages, messages 61 to 100 are shown, with 100 at the top. With fewer than
        // 40, all of them are shown.
        for (m in tail) {
            // clip comes before clickable, so the press ripple is rounded. padding comes after
            // clickable, so the touch area includes the padding.
            val messageModifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable { onMessageClick(m) }
                .padding(horizontal = 8.dp, vertical = 8.dp)
            Row(
                modifier = messageModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val preview = when (tab) {
                    ChatTab.MUSIC, ChatTab.RADIO -> {
                        // A blank title, whether empty or whitespace only, falls back to the fixed
                        // label.
                        if (m.musicTitle.isNotBlank()) m.musicTitle else "Трек"
                    }
                    ChatTab.LINKS -> {
                        val linkRegex = Regex("https?://\\S+")
                        val match = linkRegex.find(m.text)
                        match?.value ?: m.text
                    }
                    else -> {
                        StoryMediaViewer.previewText(m)
                    }
                }
                // weight(1f) gives the preview only the width left after the time text, so long
                // previews are cut to one ellipsized line and the time stays visible.
                Text(
                    text = preview,
                    modifier = Modifier.weight(1f),
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = ChatFormatter.formatTimeOfDay(m.timestamp),
                    color = Color.White.copy(alpha = 0.45f),
                    fontSize = 11.sp,
                )
            }
        }
    }
}
