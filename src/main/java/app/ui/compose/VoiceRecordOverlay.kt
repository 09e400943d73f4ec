/*
 * Draws the bar shown while a video note is recorded: a hint line, the preview circle, a title
 * with the elapsed time and reply controls, and a column with send and cancel buttons. State
 * arrives as hoisted MutableState holders, so the overlay recomposes whenever the caller, the drag
 * handler or the send and cancel helpers change them, and it writes back through the same holders.
 * Dragging the circle is handed to PointerDragCoroutine with the drag flag, progress and reply
 * holders, and while isDraggingToReply is true the hint row is dropped, the border becomes a
 * gradient and a reply badge appears. Sending goes through sendVideoMessage and cancelling through
 * cancelVideoMessage, and both are disabled while isSending is true.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.arrowhint.SendGlyph as SendIcon
import app.ui.InfoLineRecomposer as sendVideoMessage
import ui.chat.AttachmentKind
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.Palette

@Composable
fun RecordOverlay(
    isDraggingToReply: MutableState<Boolean>,
    recordScale: Float,
    recordOffsetY: Float,
    viewModel: GarrotecViewModel,
    dragProgress: MutableFloatState,
    replyText: MutableState<String>,
    replyAuthor: MutableState<String>,
    myAvatarUrl: String,
    recordingDuration: MutableIntState,
    replyMode: MutableState<Boolean>,
    haptic: HapticFeedback,
    recordingLocked: MutableState<AttachmentKind?>,
    slideToCancelAt: MutableIntState,
    isSending: MutableState<Boolean>,
    micVideoCaptureRequested: MutableState<String?>
) {
    // Overlay shown while a video message is recorded. Every piece of state is hoisted and passed
    // in, so the caller and the helpers called here share it; this composable only reads it and
    // flips a few flags.
    // A tap on the kept note's circle opens its editor (VideoNoteEditorHost).
    val editing = remember { mutableStateOf(false) }
    // The editor is composed next to the overlay rather than in place of it, and it closes itself
    // by calling the lambda that resets editing to false; as long as the flag stays true the
    // editor stays composed.
    if (editing.value) VideoNoteEditorHost(micVideoCaptureRequested, recordingDuration) { editing.value = false }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // The hint row only shows when no reply drag is in progress, so the instruction disappears
        // once the user has started dragging the circle upward.
        if (!isDraggingToReply.value) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Reply,
                    contentDescription = null,
                    tint = Palette.primary().copy(alpha = 0.6f),
                    modifier = Modifier.size(13.dp)
                )
                Spacer(Modifier.width(5.dp))
                // The Russian text tells the user to drag the circle up onto a message to reply to
                // it.
                Text(
                    "Перетащи кружок вверх на сообщение для ответа",
                    fontSize = 10.sp,
                    color = Palette.hintText
                )
            }
        }

        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The circle's border shows the drag state: a sweep gradient of primary, surface,
            // primary while dragging to reply, and a faint half-transparent surface colour
            // otherwise.
            val borderBrush: Brush = if (isDraggingToReply.value) {
                Brush.sweepGradient(listOf(Palette.primary(), Palette.surface, Palette.primary()))
            } else {
                SolidColor(Palette.surface.copy(alpha = 0.5f))
            }

            // graphicsLayer comes before clip, background and border, so scaling and lifting by
            // recordScale and recordOffsetY move the whole drawn circle at draw time while the 72
            // dp layout slot stays fixed and the neighbouring columns do not shift. The clip comes
            // before the background so the fill is round.
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .graphicsLayer(scaleX = recordScale, scaleY = recordScale, translationY = recordOffsetY)
                    .clip(CircleShape)
                    .background(Palette.circleBackground)
                    .border(3.dp, borderBrush, CircleShape)
                    .pointerInput(Unit) { PointerDragCoroutine(isDraggingToReply, dragProgress, viewModel, replyText, replyAuthor) }
                    .clickable { editing.value = true },
                contentAlignment = Alignment.Center
            ) {
                // The preview fills the clipped circle, so it takes on its round shape and scale.
                VideoMessageCirclePreview(
                    avatarUrl = myAvatarUrl,
                    modifier = Modifier.matchParentSize()
                )
                // While dragging to reply, a small primary badge with a reply arrow is pinned to
                // the circle's top-right corner.
                if (isDraggingToReply.value) {
                    Box(
                        modifier = Modifier.align(Alignment.TopEnd).size(16.dp).background(Palette.primary(), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Reply,
                            contentDescription = null,
                            modifier = Modifier.size(10.dp),
                            tint = Color.White
                        )
                    }
                }
            }

            // Weight 1f lets this text column take all width left between the fixed 72 dp circle
            // and the action column.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text("Видеосообщение", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // recordingDuration is split into minutes and seconds, with the seconds padded to
                // two digits: 75 gives 1:15 and 9 gives 0:09.
                Text(
                    "%d:%02d".format(recordingDuration.intValue / 60, recordingDuration.intValue % 60),
                    color = Palette.textSecondary,
                    fontSize = 12.sp
                )

                // The button only inverts the hoisted replyMode flag; zero content padding and a
                // 28 dp height keep it compact under the timer.
                TextButton(onClick = { replyMode.value = !replyMode.value }, contentPadding = PaddingValues(0.dp), modifier = Modifier.height(28.dp)) {
                    Text("Ответ", color = Palette.primary(), fontSize = 12.sp)
                }

                // Preview of the message being replied to, with a button to clear it
                if (replyText.value.isNotEmpty()) {
                    // The block is gated on replyText being non-empty, but it shows replyAuthor,
                    // truncated with an ellipsis to one line, beneath a fixed "Reply to:" label.
                    Column(verticalArrangement = Arrangement.Top) {
                        Spacer(Modifier.height(6.dp))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Palette.primary().copy(alpha = 0.1f), RoundedCornerShape(10.dp))
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A thin rounded bar in the primary colour marks the left edge of the
                            // quoted reply.
                            Box(
                                Modifier
                                    .width(2.5.dp)
                                    .height(28.dp)
                                    .background(Palette.primary(), RoundedCornerShape(2.dp))
                            )
                            Spacer(Modifier.width(8.dp))
                            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                                Text(
                                    "Ответ на:",
                                    color = Palette.primary(),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    replyAuthor.value,
                                    color = Palette.textSecondary,
                                    fontSize = 11.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                            // The author column and this spacer both have weight 1f, so the row
                            // width left after the bar and gap is split evenly between them, and
                            // the close button ends up at the far right.
                            Spacer(Modifier.weight(1f))
                            // Clearing both replyText and replyAuthor empties the reply, which
                            // also removes this preview, since its display is gated on replyText.
                            IconButton(
                                onClick = {
                                    replyText.value = ""
                                    replyAuthor.value = ""
                                },
                                modifier = Modifier.size(22.dp)
                            ) {
                                Icon(Icons.Filled.Close, contentDescription = null)
                            }
                        }
                    }
                }
            }

            // The action column is right-aligned and holds the send button above the cancel
            // button, 8 dp apart.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.End
            ) {
                // The send button is disabled while isSending is true, so repeated taps cannot
                // start a second send. sendVideoMessage is given the haptic handle, the view model
                // and all the shared holders, and the value it returns is then invoked.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(
                            Brush.horizontalGradient(listOf(Palette.gradientStart(), Palette.gradientEnd())),
                            CircleShape
                        )
                        .clickable(enabled = !isSending.value) {
                            sendVideoMessage(
                                haptic,
                                viewModel,
                                micVideoCaptureRequested,
                                replyText,
                                replyAuthor,
                                recordingDuration,
                                isSending,
                                recordingLocked,
                                slideToCancelAt
                            ).invoke()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // While sending, a white spinner takes the place of the send glyph, so the
                    // button itself shows the progress.
                    if (isSending.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(22.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                            trackColor = Color.White.copy(alpha = 0.22f)
                        )
                    } else {
                        SendIcon(null, 22.dp, Color.White)
                    }
                }

                // cancelVideoMessage receives the capture request, duration and reply holders.
                // Like send, the button is disabled during sending, so a send that is already
                // under way cannot also be cancelled from here.
                IconButton(
                    onClick = { cancelVideoMessage(micVideoCaptureRequested, recordingDuration, replyText, replyAuthor) },
                    modifier = Modifier
                        .size(36.dp)
                        .background(Palette.cancelAccent.copy(alpha = 0.12f), CircleShape),
                    enabled = !isSending.value
                ) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        }
    }
}
