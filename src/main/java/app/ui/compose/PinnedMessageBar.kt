/*
 * Draws the bar shown for a pinned message: a tinted pin badge, a one-line preview of the message,
 * a tap hint and an icon button, laid out left to right in one row. Both gradients take their
 * alpha from the shared phase state, so each change to that value recomposes the bar and shifts
 * the tint. The preview is the message's text or, when that is blank, a label for the first
 * attachment field found in a fixed order. The button's click handler is built from the view model
 * and kept across recompositions.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Implements the composable function type itself, so an instance can be passed wherever a
 * no-argument composable lambda is expected; all inputs come in through the constructor.
 */
class PinnedMessageBar(
    private val phase: State<Float>,
    private val viewModel: GarrotecViewModel,
    private val message: Message,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            AppColors.accentIndigo.copy(alpha = 0.98f),
                            AppColors.getPrimaryState().copy(alpha = phase.value * 0.18f + 0.1f),
                            AppColors.accentGrayAlt.copy(alpha = 0.98f),
                        )
                    )
                )
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(
                                AppColors.getPrimaryState().copy(alpha = phase.value * 0.2f + 0.24f),
                                AppColors.surfaceBlue.copy(alpha = 0.16f),
                            )
                        )
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.PushPin,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.getPrimaryState(),
                )
            }
            Spacer(Modifier.width(10.dp))
            // Weight 1 makes this column take all the width left over by the fixed-size badge,
            // hint and button, so a long preview is cut with an ellipsis rather than pushing them
            // out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Закреплено",
                    color = AppColors.getPrimaryState(),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Preview: the message text, or a label for the kind of attachment it carries
                val text = if (!message.text.isNotBlank()) {
                    // The checks run in order and the first match wins, so a blank-text message
                    // carrying both a document and an image shows as a document; a filename that
                    // is blank or starts with "document:" falls back to the generic label.
                    if (message.docId.length > 0) {
                        val docFilename = message.docFilename
                        "Документ: ${if (docFilename.isBlank() || docFilename.startsWith("document:")) "Документ" else docFilename}"
                    } else if (message.musicData.length > 0 || message.musicId.length > 0) {
                        "Музыка: ${if (message.musicTitle.isBlank()) "Музыка" else message.musicTitle}"
                    } else if (message.isVideoMessage) {
                        "Видеосообщение"
                    } else if (message.voice.length > 0) {
                        "Голосовое сообщение"
                    } else if (message.image.length > 0) {
                        "Фото"
                    } else if (message.video.length > 0 || message.videoId.length > 0 || message.mediaVideoId.length > 0) {
                        "Видео"
                    } else if (message.stickerData.length > 0) {
                        "Стикер"
                    } else {
                        "Сообщение"
                    }
                } else {
                    // Non-blank text is shown as is; a multi-line text is still cut to a single
                    // line by maxLines below.
                    message.text
                }
                Text(
                    text = text,
                    color = Color.White.copy(alpha = 0.92f),
                    fontSize = 13.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Spacer(Modifier.width(6.dp))
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White.copy(alpha = 0.06f))
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "тап: перейти",
                    color = AppColors.accentLilac,
                    fontSize = 10.sp,
                    maxLines = 1,
                )
            }
            Spacer(Modifier.width(4.dp))
            // Keyed on the view model, so the same handler object survives recompositions and is
            // rebuilt only when a different view model is passed in.
            val onClick = remember(viewModel) { ChatActions(viewModel, 7) }
            IconButton(
                onClick = onClick,
                modifier = Modifier.size(30.dp),
                content = ChatScreenSingletons.pinnedBarButtonContent,
            )
        }
    }
}
