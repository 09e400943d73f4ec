package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Helpers of the channel and chat screens' actions, for the callers that reach them as
 * `ChannelActions.x` (Java statics and Kotlin alike).
 */
object ChannelActions {

    /** A byte count as the screens show sizes ("12 КБ", "3.4 МБ"). */
    @JvmStatic
    fun formatFileSize(bytes: Long): String = app.ui.compose.formatFileSize(bytes)

    /** The line under the forward dialog's title: the message's text, or the kind of what it carries. */
    @JvmStatic
    fun describeMessageKind(message: Message): String = previewText(message)

    /** Writes [value] into a boolean flag state. */
    @JvmStatic
    fun writeFlag(state: MutableState<in Boolean>, value: Boolean) {
        state.value = value
    }

    /** Marks a boolean state active ([value] true) or not. */
    @JvmStatic
    fun writeActive(state: MutableState<in Boolean>, value: Boolean) {
        state.value = value
    }

    /** Writes [value] into a boolean state. */
    @JvmStatic
    fun writeBoolean(state: MutableState<in Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Selects [kind] as the attachment kind to pick and bumps [counter], so a picker keyed on the
     * counter opens again even when the same kind is chosen twice.
     */
    @JvmStatic
    fun <T> setSelectedFileAndBump(state: MutableState<T>, counter: MutableIntState, kind: T) =
        MessageDialogs.setSelectedFileAndBump(state, counter, kind)

    // --- w10-chat ---
    /** Scrolls to [messageId]; [highlightState] gets the id, [animatingState] is true while scrolling. */
    suspend fun scrollToMessage(
        viewModel: GarrotecViewModel,
        listState: LazyListState,
        highlightState: MutableState<Any?>,
        animatingState: MutableState<Any?>,
        messageId: String,
        notice: String,
        animate: Boolean,
    ): Boolean = scrollToChatMessage(viewModel, listState, messageId, notice, animate,
        { animatingState.value = it }, { highlightState.value = messageId })

    /** The same scroll; [textState] gets the id of the message scrolled to. */
    @JvmName("scrollToMessageText")
    suspend fun scrollToMessage(
        viewModel: GarrotecViewModel,
        listState: LazyListState,
        textState: MutableState<String>,
        loadingState: MutableState<Boolean>,
        messageId: String,
        channelName: String,
        dmChannel: Boolean,
    ): Boolean = scrollToChatMessage(viewModel, listState, messageId, channelName, dmChannel,
        { loadingState.value = it }, { textState.value = messageId })

    /** The same scroll; [errorState] gets the id of the message scrolled to. */
    @JvmName("scrollToMessageLoading")
    suspend fun scrollToMessage(
        viewModel: GarrotecViewModel,
        listState: LazyListState,
        isLoading: MutableState<Boolean>,
        errorState: MutableState<String?>,
        messageId: String,
        lastReadId: String,
        unreadAtOpen: Boolean,
    ): Boolean = scrollToChatMessage(viewModel, listState, messageId, lastReadId, unreadAtOpen,
        { isLoading.value = it }, { errorState.value = messageId })
}
