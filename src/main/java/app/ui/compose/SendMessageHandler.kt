/*
 * Handles a send of the given string from the chat input. It posts the string with the current
 * draft text, caption and media to the view model, plays haptic and sound feedback, records the
 * string as a recent emoji and resets the drafts. Any effect found by SecretSymbolEffects is
 * published through chatState and tickState.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.media2.SoundPlayer
import ui.chat.RecentEmojiStore
import ui.chat.SecretSymbolEffect
import ui.chat.SecretSymbolEffects
import su.garrotec.viewmodel.GarrotecViewModel

class SendMessageHandler(
    private val haptic: HapticFeedback,
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val suggestionStore: RecentEmojiStore,
    private val textState: MutableState<String>,
    private val captionState: MutableState<String>,
    private val mediaState: MutableState<String>,
    private val counter: MutableIntState,
    private val chatState: MutableState<SecretSymbolEffect?>,
    private val tickState: MutableIntState,
    private val listState: MutableState<List<String>>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // Drafts are read before sending and cleared only at the end.
        val text = textState.value
        var caption = captionState.value
        var media = mediaState.value
        // An empty draft goes as null. Without a current chat nothing is sent, yet the counter,
        // effect, recents and draft clearing below still run.
        viewModel.currentChatId?.let { viewModel.sendMessage(it, value, text.ifEmpty { null }, caption.ifEmpty { null }, media.ifEmpty { null }) }
        SoundPlayer.playTap(context)
        counter.intValue += 1
        val effect = SecretSymbolEffects.parseSymbol(value, viewModel.currentChatName)
        if (effect != null) {
            chatState.value = effect
            // The tick changes even when the same effect is parsed twice in a row.
            tickState.intValue += 1
        }
        suggestionStore.addRecentEmoji(value)
        listState.value = suggestionStore.getRecentEmojis()
        textState.value = ""
        captionState.value = ""
        mediaState.value = ""
    }
}
