package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.compose.AppTheme.ChannelPalette
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.CommentItem as CommentEntry

/**
 * The comment list of a post's comments dialog: [commentFeed] of the comments (day chips between
 * them), each item drawn by [CommentListItem]. Reply sets [replyTarget] (only while comments are
 * open, [showComments]); a double tap gives [onCommentAction] (comment id, heart); a long press opens
 * the reaction picker ([highlighted]); the comment whose id is in [expandedIds] is tinted.
 */
class LazyListScopeSwitch(
    private val comments: List<ChannelComment>,
    private val theme: ChannelPalette,
    private val viewModel: GarrotecViewModel,
    private val myPk: String,
    private val showComments: Boolean,
    private val replyTarget: MutableState<ChannelComment?>,
    private val onCommentAction: (Any?, Any?) -> Any?,
    private val highlighted: MutableState<ChannelComment?>,
    private val allComments: List<ChannelComment>,
    private val expandedIds: MutableState<Any?>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(list: LazyListScope) {
        val items = commentFeed(comments)
        val feed = items.map { (it as? CommentEntry)?.comment }
        list.items(items.size, key = { items[it].key }, itemContent = CommentListItem(
            items, theme, viewModel, myPk, showComments, replyTarget as MutableState<Boolean>, onCommentAction as (Any?, Any?) -> Unit,
            highlighted as MutableState<Boolean>, allComments, feed, expandedIds as MutableState<String>, scope, listState,
        ) as @Composable LazyItemScope.(Int) -> Unit)
    }
}
