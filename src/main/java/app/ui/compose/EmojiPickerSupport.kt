package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ui.chat.RecentEmojiStore

/** Text sizes of the light (secondary) texts of the emoji picker. */
object LightTextSize {
    /** Section captions such as "Часто". */
    val small = 11.sp

    /** An emoji offered as a hint (the recent ones). */
    val hint = 22.sp
}

/**
 * The user's recent emojis from [RecentEmojiStore], read off the main thread: each entry is the
 * emoji (key) with its rank (value, 0 = used last).
 */
@Composable
fun recentsFlow(): Flow<List<Map.Entry<String, Int>>> {
    val context = LocalContext.current.applicationContext
    return remember(context) {
        flow {
            val store = RecentEmojiStore(context)
            emit(store.getRecentEmojis().withIndex().associate { it.value to it.index }.entries.toList())
        }.flowOn(Dispatchers.IO)
    }
}

/**
 * The emoji pages of the picker: one page for each group of [MessageContent.emojiGroups], swiped
 * sideways, with dots under them for the page shown. The [current] emoji is ringed; a tap picks.
 */
@Composable
fun EmojiPagerContent(current: String, onPick: (String) -> Unit) {
    val groups = MessageContent.emojiGroups
    val pagerState = rememberPagerState(pageCount = { groups.size })
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                groups[page].chunked(4).forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        row.forEach { emoji ->
                            Box(
                                modifier = Modifier
                                    .size(44.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(if (emoji == current) AppTheme.Palette.primary.copy(alpha = 0.22f) else Color.Transparent)
                                    .clickable { onPick(emoji) },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(emoji, fontSize = 24.sp)
                            }
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            repeat(groups.size) { index ->
                Box(
                    modifier = Modifier
                        .padding(horizontal = 2.dp)
                        .size(5.dp)
                        .clip(CircleShape)
                        .background(
                            if (index == pagerState.currentPage) AppTheme.Palette.primary
                            else AppTheme.Palette.lightText.copy(alpha = 0.3f)
                        ),
                )
            }
        }
    }
}
