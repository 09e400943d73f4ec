/*
 * Builds the lazy item list of a chat screen in this order: an optional warning item, one item per
 * message, an upload-preview item and a footer. Message items take their keys from
 * IndexedItemLambda and their content types from MessageContentType. Each message row is drawn by
 * MessageListItem, which receives most of the constructor's states. The states arrive untyped and
 * are cast here to the types the item composables expect. invoke runs as LazyListScope content, so
 * every rebuild of the list's content runs it again.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import ui.chat.ChatAppearance
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.hapticfeedback.HapticFeedback
import app.cat.PerchState
import ui.chat.EmojiInputState
import ui.chat.composableCast
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

class ChatLazyListBuilder(
    private val showBotWarning: Boolean,
    private val viewModel: GarrotecViewModel,
    private val pendingState: State<Any?>,
    private val chatSettings: SelectionState,
    private val selectedState: State<Any?>,
    private val replyState: State<Any?>,
    private val chatHost: PerchState?,
    private val inputState: MutableState<Any?>,
    private val attachmentState: MutableState<Any?>,
    private val editState: MutableState<Any?>,
    private val selectionState: MutableState<Any?>,
    private val maxWidth: Float,
    private val coroutineScope: CoroutineScope,
    private val haptics: HapticFeedback,
    private val recordingState: MutableState<Any?>,
    private val playingState: MutableState<Any?>,
    private val myUserId: Int,
    private val chatKey: String,
    private val formatter: EmojiInputState,
    private val context: Context,
    private val downloadState: MutableState<Any?>,
    private val packageContext: Context,
    private val errorState: MutableState<Any?>,
    private val progressState: MutableState<Any?>,
    private val selectedMessageState: MutableState<Any?>,
    private val forwardState: MutableState<Any?>,
    private val editingState: MutableState<Any?>,
    private val replyTargetState: MutableState<Any?>,
    private val pinnedState: MutableState<Any?>,
    private val uploadState: MutableState<Any?>,
    private val previewState: MutableState<Any?>,
    private val mediaState: MutableState<Any?>,
    private val captionState: MutableState<Any?>,
    private val fileState: MutableState<Any?>,
    private val voiceState: MutableState<Any?>,
) : (LazyListScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        // The warning has a fixed key, so it keeps its identity when it appears or disappears
        // above the messages.
        if (showBotWarning) {
            scope.item(key = "bot_e2ee_warning", content = composableCast(ChatLambdas.botWarningItem))
        }
        // messages is read once, and the count, key function, content types and item composable
        // all use this same list instance.
        val messages: List<Message> = viewModel.messages
        // PointerOrLabelLambda is built over pendingState and handed to IndexedItemLambda, which
        // items() calls for each index to get that row's key.
        val forwardSweep = PointerOrLabelLambda(0, pendingState)
        val totalItems = messages.size
        val rangeFinder = IndexedItemLambda(forwardSweep, messages, 11)
        // Giving each index a content type lets the lazy list reuse compositions only between rows
        // of the same type.
        val categoryForIndex = MessageContentType(messages)
        // The casts from Any? state to typed state are unchecked, so a wrong value type is not
        // caught here and fails later where the value is read. The cast of messages to
        // SnapshotStateList is checked and throws if the view model exposes another List type.
        scope.items(
            totalItems, rangeFinder as (Int) -> Any, categoryForIndex,
            composableCast(composableLambdaInstance(
                -1091073711, true,
                MessageListItemLambda(MessageListItem(
                    messages as SnapshotStateList<Message>, viewModel, chatSettings, selectedState as State<MediaColumnLayout>, pendingState as State<PelviVelLayout>,
                    replyState as State<Boolean>, chatHost, inputState as MutableState<String>, attachmentState as MutableState<ChatAppearance>, editState,
                    selectionState as MutableState<Boolean>, maxWidth, coroutineScope, haptics, recordingState,
                    playingState, myUserId, chatKey, formatter, context, downloadState,
                    packageContext, errorState, progressState, selectedMessageState,
                    forwardState, editingState, replyTargetState, pinnedState, uploadState, previewState
                ))
            ))
        )
        // The upload preview comes after all messages under a fixed key. It is drawn by
        // UploadPreviewItem wrapping ScreenContentLambda over the media, caption, file and voice
        // states.
        scope.item(
            key = "chat_upload_preview",
            content = composableCast(composableLambdaInstance(
                1740336549, true,
                ScreenContentLambda(viewModel, mediaState as MutableState<String>, captionState as MutableState<ByteArray?>, fileState as MutableState<String>, voiceState as MutableState<android.net.Uri?>).let(::UploadPreviewItem)
            ))
        )
        // The footer has no key, so the lazy list identifies it by its position.
        scope.item(content = composableCast(ChatLambdas.listFooterItem))
    }
}
