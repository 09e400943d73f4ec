/*
 * Dispatches comment actions on a post to the view model: modes 0 and 1 treat the first argument
 * as a comment id, other modes as comment text.
 */
package app.ui.compose

import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

// Modes 0 and 1 react to a comment with an emoji; the other modes send a new comment with a result callback
class CommentActionHandler(private val viewModel: GarrotecViewModel, private val post: ChannelPost, private val mode: Int) : Function2<String, Any, Unit> {
    /**
     * The cast to a function type is unchecked, so a lambda with another parameter type passes the
     * cast here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(commentIdOrText: String, argument: Any) {
        when (this.mode) {
            0 -> {
                // A non-String argument throws ClassCastException here, before any view model
                // call.
                val emoji = argument as String
                viewModel.reactToComment(this.post.postId, commentIdOrText, emoji)
            }
            1 -> {
                val emoji = argument as String
                viewModel.reactToComment(this.post.postId, commentIdOrText, emoji)
            }
            2 -> {
                val onResult = argument as (Boolean) -> Unit
                viewModel.sendComment(this.post.postId, commentIdOrText, onResult)
            }
            else -> {
                val onResult = argument as (Boolean) -> Unit
                viewModel.sendComment(this.post.postId, commentIdOrText, onResult)
            }
        }
    }
}
