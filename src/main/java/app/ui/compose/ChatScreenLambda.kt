package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import app.attachment.CallSetupHelper
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.ChannelRoomMessage
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * One lambda class for three call sites of the chat and channel screens; [kind] picks the branch:
 * - 0: the result of sending a comment ([invoke] gets the Boolean of GarrotecViewModel.sendComment):
 *   on success the input and the reply target are cleared and the list is asked to scroll to the
 *   new reply; either way the sending flag drops.
 * - 7: the end of a media download ([invoke] gets "FILE:<path>" or "" from GarrotecViewModel.loadMedia):
 *   the local path is kept, or the failure flag is raised.
 * - 3: the content of a channel room's message list ([invoke] gets the LazyListScope).
 */
class ChatScreenLambda(
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
    private val d: Any?,
    private val e: Any?,
    private val f: Any?,
    private val kind: Int,
) : (Any?) -> Unit {

    /** Kind 3: the messages of [group]'s room, [selected] highlighted; a tap hands one to [onMessageClick]. */
    constructor(
        messages: List<ChannelRoomMessage>,
        palette: AppTheme.ChannelPalette,
        group: ChannelGroupChat,
        viewModel: GarrotecViewModel,
        selected: MutableState<ChannelRoomMessage?>,
        onMessageClick: (ChannelRoomMessage) -> Unit,
    ) : this(messages, palette, group, viewModel, selected, onMessageClick, 3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // a: the sent text, b: the comment replied to, c: sending flag, d: input,
                // e: reply target, f: the scroll trigger.
                val sending = c as MutableState<Boolean>
                if (arg == true) {
                    (d as MutableState<TextFieldValue>).value = TextFieldValue("", TextRange.Zero)
                    (e as MutableState<ChannelComment?>).value = null
                    val trigger = f as MutableState<Any?>
                    trigger.value = when (val v = trigger.value) {
                        is Int -> v + 1
                        is Long -> v + 1
                        else -> true
                    }
                }
                sending.value = false
            }
            7 -> {
                // b: the message, c: its local path, d: downloading flag, e: failure flag.
                val path = (arg as? String).orEmpty().removePrefix("FILE:")
                (d as MutableState<Boolean>).value = false
                if (path.isBlank()) {
                    (e as MutableState<Boolean>).value = true
                } else {
                    (c as MutableState<String>).value = path
                    (e as MutableState<Boolean>).value = false
                }
            }
            else -> {
                val scope = arg as LazyListScope
                val messages = a as List<ChannelRoomMessage>
                val palette = b as AppTheme.ChannelPalette
                val viewModel = d as GarrotecViewModel
                val selected = e as MutableState<ChannelRoomMessage?>
                val onMessageClick = f as (ChannelRoomMessage) -> Unit
                scope.itemsIndexed(messages, key = CallSetupHelper(1) as (Int, ChannelRoomMessage) -> Any) { _, message ->
                    roomMessageBubble(
                        viewModel, message, palette, selected.value?.messageId == message.messageId,
                        onClick = { onMessageClick(message) },
                    )
                }
            }
        }
    }
}

/**
 * One message of a channel room: author, text or media, a poll's tally; mine to the right. A tap
 * on the bubble runs [onClick], a tap on its picture or video hands the media id to [onOpenMedia].
 */
@Composable
internal fun roomMessageBubble(
    viewModel: GarrotecViewModel,
    message: ChannelRoomMessage,
    palette: AppTheme.ChannelPalette,
    selected: Boolean,
    onClick: () -> Unit,
    onOpenMedia: (String) -> Unit = {},
) {
    val shape = RoundedCornerShape(16.dp)
    Box(Modifier.fillMaxWidth(), contentAlignment = if (message.isMine) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier.widthIn(max = 320.dp).background(
                if (message.isMine) palette.accent.copy(alpha = 0.22f) else palette.surface.copy(alpha = 0.75f), shape,
            ).border(1.dp, palette.accent.copy(alpha = if (selected) 0.8f else 0.15f), shape)
                .clickable(onClick = onClick).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            if (!message.isMine) {
                Text(message.authorName, color = palette.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            // A video (or its gone placeholder) is the RoomMessageRow piece (ChannelRoomDialog.kt:676).
            if (message.kind.contains("video")) RoomMessageContent(message, viewModel, palette, onOpenMedia).invoke(currentComposer, 0)
            else if (message.mediaId.isNotBlank()) {
                ChannelScreens.channelMediaContent(
                    viewModel, message.mediaId, message.mediaE2eeVersion, palette, true, null,
                    if (message.kind.contains("video")) "video" else "image",
                    viewModel.getCurrentChannelGroup()?.channelId, onOpenMedia,
                )
            }
            if (message.text.isNotBlank()) Text(message.text, color = palette.text, fontSize = 15.sp)
            if (message.pollOptions.isNotEmpty()) ChannelRoomDialog.roomPoll(viewModel, message, androidx.compose.runtime.remember(palette) { palette.toThemeColors() })
        }
    }
}
