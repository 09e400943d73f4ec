/*
 * Maps a gesture event to a composer action. The loading state is reset on every event, whether or
 * not it commits. Only a Commit goes on to handleComposerAction, which receives the stored states,
 * haptics, context, scope and preferences together with the Commit's action. The fields are held
 * only so they can be handed over in that call.
 */
package app.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import gesture.Commit
import gesture.GestureEvent
import ui.chat.EmojiInputState
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Handles a gesture outcome: clears [loading] and, when the outcome is a [Commit], runs the
 * committed composer action.
 */
class OutcomeHandler(
    val loading: MutableState<Any?>,
    val viewModel: GarrotecViewModel,
    val selection: MutableState<Any?>,
    val haptics: HapticFeedback,
    val context: Context,
    val dialogState: MutableState<Any?>,
    val listState: MutableState<Any?>,
    val menuState: MutableState<Any?>,
    val searchState: MutableState<Any?>,
    val indexState: MutableIntState,
    val filterState: MutableState<Any?>,
    val countState: MutableIntState,
    val emojiState: EmojiInputState,
    val scope: CompositionCoroutineScope,
    val preferences: SharedPreferences,
    val errorState: MutableState<Any?>,
    val pendingState: MutableState<Any?>,
    val refreshState: MutableState<Any?>,
    val flagState: MutableState<Any?>,
    val mode: Int,
) : (GestureEvent) -> Unit {

    /**
     * Events other than Commit have no effect beyond the reset below.
     */
    override operator fun invoke(p1: GestureEvent) {
        val outcome: GestureEvent = p1
        // The reset comes before the type check, so it applies to every kind of event.
        loading.value = null
        if (outcome is Commit) {
            // The field names differ from the parameter names, so named arguments do the mapping.
            // For example, dialogState feeds showEmojiPicker, indexState feeds dmQuickCircleStage,
            // and countState feeds giphyKeyboardSessionId. Changing the field order therefore
            // needs no change here.
            handleComposerAction(
                viewModel = viewModel,
                picker = selection,
                haptic = haptics,
                context = context,
                showEmojiPicker = dialogState,
                showQuickStickers = listState,
                showMacros = menuState,
                showGiphy = searchState,
                dmQuickCircleStage = indexState,
                dmQuickCircleRequestedLens = filterState,
                giphyKeyboardSessionId = countState,
                emoji = emojiState,
                scope = scope,
                prefs = preferences,
                onError = errorState,
                onPlaceholder = pendingState,
                onQuickStickersFocusRequest = refreshState,
                onGiphyInputFocusRequest = flagState,
                action = outcome.action,
            )
        }
    }
}
