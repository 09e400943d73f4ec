@file:JvmName("HandleComposerAction")

package app.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import gesture.ChatAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.EmojiInputState

/**
 * What a gesture on the chat's send button does once committed (OutcomeHandler), or an item of
 * its radial menu (ChatActionHandler). The parameter names are the ones OutcomeHandler calls by;
 * the states are the chat screen's, in SendButtonLambda's order: [picker] is the typed text,
 * [showEmojiPicker] the message being edited, [showQuickStickers], [showMacros] and [showGiphy]
 * the reply's id, text and sender, [dmQuickCircleStage] the send counter, [dmQuickCircleRequestedLens]
 * the secret symbol effect and [giphyKeyboardSessionId] its tick (these eleven are
 * MessageDialogs.submitMessage's). The four last states open what the actions in
 * ChatAction's order ask for: [onError] the saved draft (ChatScreenContent3's draft hint), [onPlaceholder] the media tray,
 * [onQuickStickersFocusRequest] the radial menu and [onGiphyInputFocusRequest] the live apps.
 * [emoji] (the emoji fly-in) is not read by any action here.
 */
@Suppress("UNUSED_PARAMETER")
fun handleComposerAction(
    viewModel: GarrotecViewModel,
    picker: MutableState<Any?>,
    haptic: HapticFeedback,
    context: Context,
    showEmojiPicker: MutableState<Any?>,
    showQuickStickers: MutableState<Any?>,
    showMacros: MutableState<Any?>,
    showGiphy: MutableState<Any?>,
    dmQuickCircleStage: MutableIntState,
    dmQuickCircleRequestedLens: MutableState<Any?>,
    giphyKeyboardSessionId: MutableIntState,
    emoji: EmojiInputState,
    scope: CoroutineScope,
    prefs: SharedPreferences,
    onError: MutableState<in String>,
    onPlaceholder: MutableState<in Boolean>,
    onQuickStickersFocusRequest: MutableState<in Boolean>,
    onGiphyInputFocusRequest: MutableState<in Boolean>,
    action: ChatAction,
) {
    val send: (Boolean) -> Unit = { silent ->
        MessageDialogs.submitMessage(
            haptic, viewModel, context, picker, showEmojiPicker, showQuickStickers, showMacros, showGiphy,
            dmQuickCircleStage, dmQuickCircleRequestedLens, giphyKeyboardSessionId, silent,
        )
    }
    when (action) {
        ChatAction.SEND -> send(false)
        ChatAction.SILENT_SEND -> send(true)
        // The send effect itself is the send button's own (its pulse, from the chat's appearance).
        ChatAction.SEND_WITH_EFFECT -> send(false)
        ChatAction.SEND_AND_PIN -> {
            // The sent message gets its id from the server: PinSentMessageTask pins its server copy
            // once it shows in the open chat (or says it could not).
            val before = viewModel.messages.map { it.id }.toSet()
            val text = (picker.value as? String).orEmpty()
            send(false)
            scope.launch { PinSentMessageTask(viewModel, before, text) }
        }
        ChatAction.SAVE_DRAFT -> {
            // The text is kept under the chat's draft key (in both stores the draft hint's restore
            // and clear actions read) and shows as the saved draft ([onError]); the composer empties.
            val text = (picker.value as? String).orEmpty()
            val chatId = viewModel.currentChatId
            if (text.isNotBlank() && chatId != null) {
                prefs.edit().putString("chat_draft:$chatId", text).apply()
                app.link.TransferManager.saveDraft(chatId, text)
                onError.value = text
                picker.value = ""
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        }
        ChatAction.CANCEL -> Unit
        ChatAction.MEDIA_TRAY -> onPlaceholder.value = true
        ChatAction.RADIAL_MENU -> onQuickStickersFocusRequest.value = true
        ChatAction.LIVE_MODE -> onGiphyInputFocusRequest.value = true
    }
}
