package app.ui.compose

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.CameraRecordSession
import app.media2.SoundPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.ChatAppearance
import java.io.File

/*
 * What the chat's bottom area (ChatScreenContent3, GarrotecChatScreen.kt:1924) and its video note
 * overlay (VoiceRecordOverlay.kt) call, written from their
 * calls.
 */

/**
 * The panel above the composer for the message [message] (ChatScreenContent3's «ReplyPanelContent»,
 * shown while it is set): who wrote it and its preview; a tap scrolls the list to it, the close
 * icon (the close icon piece, line 1996) clears [target]. The other values the call
 * hands over are not read here. (Guessed: its whole content.)
 */
class ChatReplyPanel(
    private val message: Message?,
    private val context: Context,
    private val viewModel: GarrotecViewModel,
    private val appearance: ChatAppearance?,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val pageSize: Int,
    private val chatKey: String,
    private val attachment: MutableState<*>,
    private val searchActive: MutableState<Boolean>,
    private val searchStatus: MutableState<String>,
    private val target: MutableState<*>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    private val content: @Composable () -> Unit = {
        val shown = message
        if (shown != null) {
            val author = if (shown.sender == viewModel.publicKey) "Вы" else viewModel.currentChatName
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 4.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppTheme.Palette.primaryState.copy(alpha = 0.08f))
                    .clickable {
                        val index = viewModel.messages.indexOfFirst { it.id == shown.id }
                        if (index >= 0) scope.launch { listState.animateScrollToItem(index) }
                    }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(author, color = AppTheme.Palette.primaryState, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Text(previewText(shown), color = AppTheme.Palette.accentRose, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                @Suppress("UNCHECKED_CAST")
                IconButton(
                    onClick = { (target as MutableState<Any?>).value = null },
                    modifier = Modifier.size(28.dp),
                    content = ChatLambdas.lambdaK as @Composable () -> Unit,
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}

/**
 * Stops a video note being recorded without keeping it (the video bar's delete): the recording
 * flag drops, the camera preview surface is cleared, the seconds counter reset, the session
 * released with its file deleted, and the swish sound plays (as [VoiceRecordingCanceller] does for
 * a voice note).
 */
class CameraRecordingCancel(
    private val session: CameraRecordSession,
    private val context: Context,
    private val recording: MutableState<Boolean>,
    private val surface: MutableState<*>,
    private val seconds: MutableIntState,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        recording.value = false
        (surface as MutableState<Any?>).value = null
        seconds.intValue = 0
        session.release(deleteOutput = true)
        SoundPlayer.playSwish(context)
    }
}

/**
 * The recorded video note's circle dragged up onto the chat ([RecordOverlay]): while dragged
 * [dragging] is set and [offset] follows the finger up; let go more than 96 px up, the note answers
 * the chat's newest message ([replyId], [replyText]), then the circle springs back. (Guessed: which
 * message it answers, since the rows' places are not known here, and the distance.)
 */
suspend fun PointerInputScope.PointerDragCoroutine(
    dragging: MutableState<Boolean>,
    offset: MutableFloatState,
    viewModel: GarrotecViewModel,
    replyId: MutableState<String>,
    replyText: MutableState<String>,
) {
    detectDragGestures(
        onDragStart = { dragging.value = true },
        onDragEnd = {
            val target = viewModel.messages.lastOrNull()
            if (offset.floatValue < -96f && target != null) {
                replyId.value = target.id
                replyText.value = previewText(target)
            }
            dragging.value = false
            offset.floatValue = 0f
        },
        onDragCancel = {
            dragging.value = false
            offset.floatValue = 0f
        },
    ) { change, amount ->
        change.consume()
        offset.floatValue = (offset.floatValue + amount.y).coerceAtMost(0f)
    }
}

/**
 * The recorded video note kept for its preview is dropped ([RecordOverlay]'s close): its file is
 * deleted and the preview's path, length and chosen reply are cleared.
 */
fun cancelVideoMessage(path: MutableState<String?>, seconds: MutableIntState, replyId: MutableState<String>, replyText: MutableState<String>) {
    path.value?.let { runCatching { File(it).delete() } }
    path.value = null
    seconds.intValue = 0
    replyId.value = ""
    replyText.value = ""
}
