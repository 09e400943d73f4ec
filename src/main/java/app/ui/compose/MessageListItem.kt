/*
 * Renders one row of the chat list for a given index, forwarding chat-wide state from the
 * constructor to the bubble composables. Each call first drops rows that must not show and works
 * out the message kind. It then adds a date header or gap relative to the row above. Last, it
 * draws either one grouped media bubble or a single bubble, both inside the drop wrapper.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import app.cat.PerchKind
import app.cat.PerchState
import app.util.perch as perchTarget
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import app.settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.Dimens
import ui.chat.EmojiInputState
import ui.chat.ChatAppearance

/**
 * Content of one row of the chat message list.
 */
@Suppress("UNCHECKED_CAST")
class MessageListItem(
    private val messages: SnapshotStateList<Message>,
    private val viewModel: GarrotecViewModel,
    private val swipeState: SelectionState,
    private val messageStates: State<MediaColumnLayout>,
    private val hiddenMessages: State<PelviVelLayout>,
    private val busyState: State<Boolean>,
    private val mediaStore: PerchState?,
    private val expandedState: MutableState<String>,
    private val groupedState: MutableState<ChatAppearance>,
    private val selectedState: MutableState<*>,
    private val pressedState: MutableState<Boolean>,
    private val bubbleWidth: Float,
    private val scope: CoroutineScope,
    private val haptics: HapticFeedback,
    private val replyTarget: MutableState<*>,
    private val editTarget: MutableState<*>,
    private val listIndex: Int,
    private val chatId: String,
    private val actionsHandler: EmojiInputState,
    private val appContext: Context,
    private val menuState: MutableState<*>,
    private val resourceContext: Context,
    private val sheetState: MutableState<*>,
    private val dialogState: MutableState<*>,
    private val progressState: MutableState<*>,
    private val fileState: MutableState<*>,
    private val uploadState: MutableState<*>,
    private val downloadState: MutableState<*>,
    private val voiceState: MutableState<*>,
    private val thumbnailState: MutableState<*>,
    private val loadingState: MutableState<*>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val message = messages[index]
        // Button-click payloads and service messages get no bubble of their own
        if (BotMarkup.isButtonClick(message.text) || BotMarkup.isServiceMessage(message.text)) return
        // A message hidden by either layout state is skipped. Both sets are State reads, so a
        // change to either one recomposes the row.
        if (messageStates.value.hiddenMessageIds.contains(message.id)) return
        if (hiddenMessages.value.hidden.contains(message.id)) return
        // Only a group's starting message has an entry here. A missing key gives an empty list,
        // which takes the single-message path below, as a one-element group does.
        val group = messageStates.value.groupsByStartId[message.id] ?: emptyList()
        val own = message.sender == viewModel.publicKey
        // Kept across recompositions, so swipe offsets last while the row stays composed.
        val bubbleSwipe = remember { SwipeAnimationState() }
        val selected = message.id == swipeState.query.value
        // The checks run in order: video wins over image, image over voice, and voice over
        // document. A message with both an image and a voice is classed as image. One with none of
        // these fields is text.
        val kind = if (message.video.isNotBlank() || message.videoId.isNotBlank() || message.mediaVideoId.isNotBlank() || message.videoStreamUrl.isNotBlank() || message.isVideoMessage) "video"
           else if (message.image.isNotBlank()) "image"
           else if (message.voice.isNotBlank()) "audio"
           else if (message.docId.isNotBlank() || message.docFilename.isNotBlank()) "document"
           else "text"
        // With reduce-motion or busy set, the row is not animated. Otherwise it gets no fade-in, a
        // spring placement (damping 1, stiffness 400) and a 220 ms fade-out.
        val messageModifier = if (AppSettings.reduceMotion.value || busyState.value) Modifier.fillMaxWidth() else with(itemScope) { Modifier.animateItem(null, spring(1.0f, 400.0f), tween(220, 0, FastOutSlowInEasing)) }.fillMaxWidth()
        Column(modifier = messageModifier) {
            // The row above is looked up by the same index in viewModel.messages, and is null for
            // the first row.
            val previous = viewModel.messages.getOrNull(index - 1)
            val currentDay = ChatFormatter.dateKey(message.timestamp)
            val previousDay = previous?.let { it1 -> ChatFormatter.dateKey(it1.timestamp) } ?: ""
            // previousDay is empty when there is no row above, so the first message gets a header
            // whenever its own date key is not empty.
            val showDate = currentDay.isNotEmpty() && currentDay != previousDay
            if (showDate) {
                ChatFormatter.DateHeader(ChatFormatter.dateLabel(message.timestamp))
            }
            // Rows with no header between them get a hairline gap when the sender is the same, and
            // tiny padding when it changes.
            if (previous != null && !showDate) {
                val sameSender = previous.sender == message.sender
                Spacer(Modifier.height((if (sameSender) Dimens.hairlineSize else Dimens.tinyPadding).dp))
            }
            // A group of two or more is drawn as one media bubble. If any member has any video
            // field, the whole group is VIDEO, otherwise PHOTO: three images and one video give
            // VIDEO.
            if (group.size > 1) {
                val video = if (group.any { it.video.isNotBlank() || it.videoId.isNotBlank() || it.mediaVideoId.isNotBlank() || it.videoStreamUrl.isNotBlank() || it.isVideoMessage }) PerchKind.VIDEO else PerchKind.PHOTO
                MessageDialogs.messageDropWrapper(message.id, selected, swipeState, own, "media") {
                    MessageBubbleContent2(message, mediaStore, own, video, expandedState, group, viewModel, groupedState, selectedState as MutableState<String?>, pressedState, busyState)
                }
                Spacer(Modifier.height(4.dp))
            } else {
                // Text, and any kind not matched here, maps to TEXT.
                val base = when (kind) {
                    "audio" -> PerchKind.AUDIO
                    "image" -> PerchKind.PHOTO
                    "video" -> PerchKind.VIDEO
                    "document" -> PerchKind.DOCUMENT
                    else -> PerchKind.TEXT
                }
                // The perch target sits on the outer Box, so it wraps both the drop wrapper and
                // the bubble.
                val composedModifier = Modifier.perchTarget(message.id, mediaStore, 3.0f, own, base)
                Box(modifier = composedModifier) {
                    MessageDialogs.messageDropWrapper(message.id, selected, swipeState, own, kind) {
                        // The bubble is built from ChatMessageContent2 with every forwarded state
                        // plus this row's index, wrapped as a remembered composable lambda and
                        // invoked at once with the current composer.
                        rememberComposableLambda(-1644013181, true, ChatMessageContent2(
                            message, own, bubbleWidth, bubbleSwipe, scope, haptics, expandedState,
                            replyTarget, editTarget, viewModel, listIndex, chatId, actionsHandler, appContext,
                            index, menuState, resourceContext, groupedState, busyState, sheetState,
                            dialogState, selectedState, progressState, fileState, uploadState,
                            downloadState, voiceState, thumbnailState, loadingState
                        ))(currentComposer, 1)
                    }
                }
            }
        }
    }
}
