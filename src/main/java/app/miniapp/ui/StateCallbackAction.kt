package app.miniapp.ui

import androidx.compose.runtime.MutableState

/**
 * The comment reaction picker's choice (kind 16): gives [onCommentAction] the comment's id and the
 * chosen emoji, then closes the picker by clearing [highlighted].
 */
class StateCallbackAction(
    private val onCommentAction: (Any?, Any?) -> Any?,
    private val comment: Any?,
    private val highlighted: MutableState<*>,
    private val kind: Int,
) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(emoji: String) {
        onCommentAction((comment as su.garrotec.viewmodel.ChannelComment).commentId, emoji)
        (highlighted as MutableState<Any?>).value = null
    }
}
