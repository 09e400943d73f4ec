package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.ChannelComment

/**
 * The comment feed: a day's chip ([Day], which CommentListItem names DateHeaderItem)
 * before the first comment of each day, then the comments ([CommentItem], its CommentEntry).
 */
fun commentFeed(comments: List<ChannelComment>): List<ChatListItem> {
    val items = ArrayList<ChatListItem>()
    var day: String? = null
    for (comment in comments) {
        val label = if (comment.createdAt.isBlank()) "" else formatChatDate(comment.createdAt)
        if (label.isNotEmpty() && label != day) items.add(Day(label, "day:$label"))
        if (label.isNotEmpty()) day = label
        items.add(CommentItem(comment, comment.commentId))
    }
    return items
}

/**
 * The day between comments, called with an explicit composer: CommentDayDivider
 * (CommentsGlass.kt), restarted through its TextLambda.
 */
fun CommentDayChip(label: String, palette: ChannelPalette, modifier: Modifier, composer: Composer, changed: Int) {
    val theme = palette.toThemeColors()
    val restart = composer.startRestartGroup(-1309513146)
    restart.emit { CommentDayDivider(label, theme, modifier) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(TextLambda(label, theme, modifier, changed, 0) as (Composer, Int) -> Unit)
}

