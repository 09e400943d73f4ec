package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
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
