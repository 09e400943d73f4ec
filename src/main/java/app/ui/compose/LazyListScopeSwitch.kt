package app.ui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.compose.AppTheme.ChannelPalette
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The comment list of a post's comments dialog: one [commentRow] per comment, keyed by its id. Reply
 * sets [replyTarget] (only while comments are open, [showComments]); a reaction goes to
 * [onCommentAction] as (comment, emoji); the comment in [highlighted] is tinted. No delete is offered
 * (the view model has none for comments).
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
    override fun invoke(list: LazyListScope) {
        list.items(comments, key = { it.commentId }) { comment ->
            val clipboard = androidx.compose.ui.platform.LocalClipboardManager.current
            commentRow(
                viewModel, comment, theme, false,
                highlighted.value?.commentId == comment.commentId,
                { if (showComments) replyTarget.value = comment },
                {},
                { clipboard.setText(androidx.compose.ui.text.AnnotatedString(comment.text)) },
                { onCommentAction(comment, it) },
                Modifier,
            )
        }
    }
}
