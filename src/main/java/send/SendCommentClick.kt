package send

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.ui.compose.MusicMessage
import input.SendCommentAction
import su.garrotec.viewmodel.MusicComment

/**
 * The send button beside the music card's comment field (MusicBubbleContent2): a haptic tick, then
 * what the keyboard's send key does ([SendCommentAction]).
 */
class SendCommentClick(
    private val haptics: HapticFeedback,
    private val onSend: (MusicMessage, String) -> Unit,
    private val track: MusicMessage,
    private val keyboardController: SoftwareKeyboardController?,
    private val commentText: MutableState<String>,
    private val comments: MutableState<List<MusicComment>>,
) : () -> Unit {
    override fun invoke() {
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        SendCommentAction(onSend, track, keyboardController, commentText, comments, 19).submit()
    }
}
