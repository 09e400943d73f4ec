package taps

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.ui.compose.MessageDialogs
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * A tap on the chat's send button (tapGestureHandler4's onTap): typed text goes out through
 * MessageDialogs.submitMessage with the composer's states in its order ([draft] the text,
 * [editing] the message being edited, then the reply's id, text and sender, the send counter, the
 * secret symbol effect and its tick). With nothing typed, the tap only gives a long-press tick
 * while [voiceFile] or [attachment] holds something, as the keyboard's send action does
 * (WebViewSetupLambda).
 */
class TapHandler(
    private val haptic: HapticFeedback,
    private val draft: MutableState<Any?>,
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val editing: MutableState<Any?>,
    private val replyId: MutableState<Any?>,
    private val replyText: MutableState<Any?>,
    private val replySender: MutableState<Any?>,
    private val sendCount: MutableIntState,
    private val effect: MutableState<Any?>,
    private val effectTick: MutableIntState,
    private val voiceFile: MutableState<Any?>,
    private val attachment: MutableState<Any?>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if ((draft.value as? String).orEmpty().isNotBlank()) {
            MessageDialogs.submitMessage(
                haptic, viewModel, context, draft, editing, replyId, replyText, replySender, sendCount, effect, effectTick, false,
            )
        } else if (voiceFile.value != null || attachment.value != null) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}
