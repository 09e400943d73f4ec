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

/** A day's chip in a post's comment feed. */
class DateHeaderItem(val label: String) : ChatListItem {
    override val key: String get() = "day:$label"
}

/** A comment in a post's comment feed: the first commit's [CommentItem], keyed by the comment's id. */
typealias CommentEntry = CommentItem

/** The comment feed: a [DateHeaderItem] before the first comment of each day, then the comments. */
fun commentFeed(comments: List<ChannelComment>): List<ChatListItem> {
    val items = ArrayList<ChatListItem>()
    var day: String? = null
    for (comment in comments) {
        val label = if (comment.createdAt.isBlank()) "" else formatChatDate(comment.createdAt)
        if (label.isNotEmpty() && label != day) items.add(DateHeaderItem(label))
        if (label.isNotEmpty()) day = label
        items.add(CommentItem(comment, comment.commentId))
    }
    return items
}

/**
 * The day between comments, called with an explicit composer: the first commit's CommentDayDivider
 * (CommentsGlass.kt), restarted through its TextLambda.
 */
fun CommentDayChip(label: String, palette: ChannelPalette, modifier: Modifier, composer: Composer, changed: Int) {
    val theme = palette.toThemeColors()
    val restart = composer.startRestartGroup(-1309513146)
    restart.emit { CommentDayDivider(label, theme, modifier) }
    @Suppress("UNCHECKED_CAST")
    restart.endRestartGroup()?.updateScope(TextLambda(label, theme, modifier, changed, 0) as (Composer, Int) -> Unit)
}

/**
 * A tap on a comment's reply quote ([ChannelReplyQuote]): the quoted comment of [comments] (by author
 * and text) is looked up in the shown [visible] list, scrolled to and marked in [selected] by its id.
 */
class CommentMenuHandler(
    private val comments: List<Any?>,
    private val comment: ChannelComment,
    private val visible: List<Any?>,
    private val scope: CoroutineScope,
    private val selected: MutableState<*>,
    private val listState: LazyListState,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(quote: Any?) {
        val q = quote as? ChannelReplyQuote ?: return
        val target = comments.filterIsInstance<ChannelComment>()
            .lastOrNull { it.commentId != comment.commentId && it.authorName == q.author && it.text.startsWith(q.body.take(40)) } ?: return
        val index = visible.indexOfFirst { (it as? ChannelComment)?.commentId == target.commentId }
        if (index < 0) return
        (selected as MutableState<Any?>).value = target.commentId
        scope.launch { listState.animateScrollToItem(index) }
    }
}
