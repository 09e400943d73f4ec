package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Message

/**
 * The pick handler of a bubble's emoji picker (ReactionBubbleContent, one [kind] per call site,
 * all alike): the picked emoji goes to the bubble's [onReact] for [message], then the picker
 * closes.
 */
class EditMessageHandler(
    private val kind: Int,
    private val showEmojiPicker: MutableState<Boolean>,
    private val onReact: (String, String) -> Unit,
    private val message: Message,
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        onReact(message.id, emoji)
        showEmojiPicker.value = false
    }
}
