/*
 * The chat overview screen: a sideways-scrolling strip of ChatTab labels picks the current tab,
 * and a vertical feed below shows that tab's messages through ChatSectionContent. The chat's
 * messages arrive as a snapshot list, so each tab's filter runs again when the list changes. The
 * saved favorite tracks come from FavoriteVault and are kept to those whose message id is in the
 * favorites set. Both are handed to ChatSectionContent together. SavedTrackRow draws one saved
 * track and plays it on tap through WebViewAction.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.FavoriteEntry
import app.media2.FavoriteVault
import app.miniapp.ui.WebViewAction
import su.garrotec.viewmodel.Message

/** The overview's tabs: what [ChatSectionContent] lists under each, and the tab's accent. */
enum class ChatTab(val title: String, val accentColor: Color) {
    /**
     * Declaration order is the order of the tab strip and of the feed's sections; ALL is also the
     * tab selected when the overview first opens.
     */
    ALL("Все", Color(0xFF7C4DFF)),
    MUSIC("Музыка", Color(0xFF00E5FF)),
    RADIO("Радио", Color(0xFFFF4081)),
    LINKS("Ссылки", Color(0xFF69F0AE)),
    FAVORITES("Избранное", Color(0xFFFFD740)),
}

/**
 * The chat's overview: a row of tabs over the tab's feed. [favorites] are the ids of the chat's
 * favorite music messages; their saved tracks head the favorites tab. [onSendContact] is the
 * contact action its caller passes (ChatContent's clears the picked message); nothing in the tabs
 * calls it. The overview closes by back.
 */
@Composable
fun ChatOverview(
    messages: SnapshotStateList<Message>,
    onMessageClick: (Message) -> Unit,
    onSendContact: () -> Unit,
    favorites: Set<String>,
) {
    // Read once here and passed down, so ChatSectionContent and SavedTrackRow get the same
    // context.
    val context = LocalContext.current
    var tab by remember { mutableStateOf(ChatTab.ALL) }
    // Keyed on favorites, so the vault is reloaded and filtered again only when a different set is
    // passed in; an empty set leaves no saved tracks.
    val saved = remember(favorites) { FavoriteVault.loadAll(context).filter { it.messageId in favorites } }
    Column(Modifier.fillMaxSize().background(Color(0xF0101018)).padding(top = 12.dp)) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Tapping a label sets tab, which recomposes both the strip's highlight and the feed.
            for (t in ChatTab.values()) {
                Text(
                    text = t.title,
                    modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable { tab = t }
                        .background(if (t == tab) t.accentColor.copy(alpha = 0.25f) else Color.Transparent)
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = if (t == tab) t.accentColor else Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp,
                )
            }
        }
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // Every tab gets its own AnimatedVisibility, so the old tab animates out while the new
            // one animates in. Only the tab equal to tab is visible.
            for (t in ChatTab.values()) {
                AnimatedVisibility(visible = t == tab) {
                    val shown = when (t) {
                        // A message counts as music if it has either a music id or inline music
                        // data.
                        ChatTab.MUSIC -> messages.filter { it.musicId.isNotEmpty() || it.musicData.isNotEmpty() }
                        ChatTab.RADIO -> messages.filter { it.musicEffectId.isNotEmpty() }
                        ChatTab.LINKS -> messages.filter { it.text.contains("http://") || it.text.contains("https://") }
                        // Favorite messages are matched by id here. The saved tracks for them
                        // travel separately in saved.
                        ChatTab.FAVORITES -> messages.filter { it.id in favorites }
                        // The snapshot list itself is passed, unfiltered.
                        ChatTab.ALL -> messages
                    }
                    ChatSectionContent(t, saved, shown, context, onMessageClick)
                }
            }
        }
    }
}

/** One saved track of the favorites tab; a tap plays it from the phone. */
@Composable
fun SavedTrackRow(entry: FavoriteEntry, context: Context) {
    // Remembered per entry, so the click handler below keeps the same track for the same entry.
    val track = remember(entry) { MusicMessage(entry.key, entry.title, entry.artist, duration = entry.durationSec, ext = entry.ext) }
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .clickable(onClick = remember(entry) { WebViewAction(entry, false, track, context) })
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = "♪", color = Color(0xFFFFD740), fontSize = 14.sp)
        Column(Modifier.weight(1f)) {
            // A blank title shows "Трек" instead, and the artist line is left out when the artist
            // is blank.
            Text(text = entry.title.ifBlank { "Трек" }, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (entry.artist.isNotBlank()) Text(text = entry.artist, color = Color.White.copy(alpha = 0.6f), fontSize = 11.sp, maxLines = 1)
        }
        // Minutes and zero-padded seconds: 125 seconds gives 125/60 = 2 and 125%60 = 5, so "2:05".
        // Minutes are not capped, so 3725 gives "62:05".
        Text(text = "%d:%02d".format(entry.durationSec / 60, entry.durationSec % 60), color = Color.White.copy(alpha = 0.45f), fontSize = 11.sp)
    }
}
