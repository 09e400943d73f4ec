package app.ui.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.staticCompositionLocalOf
import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalHapticFeedback
import app.model.IdRefCounter
import app.settings.AppSettings
import bubble.BubbleColors
import bubble.BubbleMetrics
import ui.chat.palette
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import app.sorting.StoryReply
import app.util.StoryReplyParser
import su.garrotec.viewmodel.Message
import ui.chat.ChatAppearance

/** What plays a message's video in the open chat (the chat screen's video dialog). */
val LocalPlayVideo = staticCompositionLocalOf<(Message) -> Unit> { {} }

/** What opens a message's photo in the open chat (the chat screen's media viewer, [PhotoViewer]). */
val LocalOpenMedia = staticCompositionLocalOf<(Message) -> Unit> { {} }

/** What loads a message's photo in the open chat (the view model's loadChatPhotoBitmap, [ViewModelFunctionRef]). */
val LocalLoadPhoto = staticCompositionLocalOf<suspend (Message) -> Bitmap?> { { null } }

/** The server's base URL in the open chat (the view model's api): streamed videos play from under it. */
val LocalServerUrl = staticCompositionLocalOf { "" }

/** The signed-in user's id (public key) in the open chat: the bubble tells its own replies by it. */
val LocalCurrentUserId = staticCompositionLocalOf { "" }

/** What opens a view-once message in the open chat (the chat screen's view-once viewer). */
val LocalOpenViewOnce = staticCompositionLocalOf<(Message) -> Unit> { {} }

/**
 * What loads a message's video file in the open chat (the view model's loadMedia, [LoadMediaLambda]): message id,
 * media id, progress, then the loaded source ("FILE:<path>", or "" when nothing loaded).
 */
val LocalLoadMedia = staticCompositionLocalOf<(String, String, (Long, Long) -> Unit, (String) -> Unit) -> Unit> { { _, _, _, done -> done("") } }

/**
 * The message bubble as the chat row calls it (ChatScreenContent5,
 * GarrotecChatScreen.kt:3244): its 27 arguments in that call's order, from what the row
 * passes in each place. The bubble itself ([Bubble]) names its slots otherwise, so this
 * hands each callback to the slot of the same job; those it has no slot for stay unused here.
 */
object ChatBubbleCall {
    @JvmStatic
    @Composable
    fun renderBubble(
        msg: Message, outgoing: Boolean, appearance: ChatAppearance, onEdit: () -> Unit, onDelete: () -> Unit,
        onReplyTo: (Message) -> Unit, onForwardTo: (Message) -> Unit, onMedia: (String, String, Boolean, Boolean) -> Unit,
        onImageBytes: (ByteArray) -> Unit, onReact: (String, String) -> Unit, baseUrl: String, onQuoteClick: (String) -> Unit,
        onPin: () -> Unit, chatName: String, fetchMedia: (String) -> Any?, onEmojiTap: (String, String) -> Unit,
        onBoom: (String, String) -> Unit, onVideoSticker: (String, String) -> Unit, highlighted: Boolean,
        onDocument: (String, String) -> Unit, onMenu: (Message) -> Unit, onBotButton: (String) -> Unit,
        onBotDismiss: (String) -> Unit, onKeyboardButton: (String, Int, String) -> Unit, onSwipeReply: () -> Unit,
        storyAvailable: (StoryReply) -> Boolean, openStory: (StoryReply) -> Unit,
    ) {
        val playVideo = LocalPlayVideo.current
        val openMedia = LocalOpenMedia.current
        // A long press on the bubble opens the chat's action menu for it; a double tap the bubble's
        // context menu (MessageBubble's: reply, copy, a heart, the AI assistant).
        val context = remember { mutableStateOf(false) }
        val current = rememberUpdatedState(msg)
        Box(Modifier.pointerInput(msg.id) { detectTapGestures(onDoubleTap = { context.value = true }, onLongPress = { onMenu(current.value) }) }) {
            // A view-once message, a document, a sticker, a photo or a story reply is
            // MessageBubble: the closed (or burned) view-once bubble, the file card, the sticker, the photo
            // frame or the reply's text under the story's quote, with the time under it; opening a view-once
            // message or a photo shows its viewer, a tap on the quote the story. So is any bubble while its
            // context menu is open.
            val storyReply = StoryReplyParser.parseStoryReply(msg.text)
            if (context.value || msg.viewOnce || msg.viewOnceBurned || msg.docId.isNotEmpty() || msg.stickerData.isNotEmpty() || msg.image.isNotEmpty() ||
                IdRefCounter.findSticker(msg.stickerName) != null || storyReply != null
            ) {
                val openViewOnce = LocalOpenViewOnce.current
                val loadPhoto = LocalLoadPhoto.current
                val palette = appearance.palette()
                // A photo's long press (MessageBubble's actions) opens the chat's action menu, as on the other bubbles.
                val menu = remember(msg) {
                    if (msg.image.isEmpty()) mutableStateOf(false) else object : MutableState<Boolean> by mutableStateOf(false) {
                        override var value: Boolean
                            get() = false
                            set(v) { if (v) onMenu(msg) }
                    }
                }
                val pressed = remember { mutableStateOf(false) }
                val picker = remember { mutableStateOf(false) }
                MessageBubble(
                    outgoing, remember { mutableFloatStateOf(1f) }, msg, BubbleMetrics(), storyReply?.text ?: msg.text,
                    { _, emoji -> onReact(msg.id, emoji) }, { onEdit() }, onDocument, { onDelete() }, null,
                    onPin, { onForwardTo(msg) }, LocalHapticFeedback.current, remember { Animatable(0f) },
                    BubbleColors(palette.ownBubbleStart, palette.ownBubbleEnd, palette.accent, palette.peerBubble),
                    animateFloatAsState(if (context.value) 100f else 0f, label = "menu"), { onReplyTo(msg) }, null, null, null, { openViewOnce(it) },
                    menu, pressed, picker, AppSettings.isReduceMotion(), remember(highlighted) { mutableFloatStateOf(if (highlighted) 1f else 0f) },
                    context, { _, _ -> }, LocalCurrentUserId.current, LocalClipboardManager.current, { loadPhoto(msg) }, chatName,
                    { m, id, _, video -> onMedia(m.id, id, video, outgoing) }, { openMedia(it) }, null, null, null, null,
                    storyReply?.text ?: msg.text, storyReply, storyAvailable, openStory, null, null, {}, {},
                )
                return@Box
            }
            Bubble(
                msg = msg, outgoing = outgoing, appearance = appearance, onEdit = onEdit, onDelete = onDelete,
                onReply = { onReplyTo(msg) }, onPin = { onPin() }, onReact = onReact, onForward = { onForwardTo(msg) },
                senderName = chatName, highlighted = highlighted, onMenuAction = onKeyboardButton, onSwipeReply = onSwipeReply,
                onPlayVideo = { playVideo(msg) },
                onOpenMedia = { id, media, video, mine -> onMedia(id, media, video, mine); openMedia(msg) },
            )
        }
    }
}
