package app.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.arrowhint.SendGlyph
import kotlin.math.roundToInt

/** Colours and pieces of the voice and video recording panels. */
object RecordingGlass {
    const val defaultLevel: Int = 0

    /** Red of the recording dot, the elapsed time and the delete action. */
    val recordingRed: Color = Color(0xFFFF453A)

    /** Accent of the recording panel's actions. */
    val panelAccent: Color = Color(0xFF22D3EE)

    /** Second colour of the send button's gradient. */
    val bubbleColor: Color = Color(0xFF2563EB)

    /** Elapsed seconds as m:ss, for example 75 gives "1:15"; negative values show 0:00. */
    @JvmStatic
    fun formatDuration(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        return "%d:%02d".format(s / 60, s % 60)
    }

    /**
     * Row of [barCount] bars in [color] up to [height] tall that rise and fall while recording,
     * [spacing] dp apart.
     */
    @JvmStatic
    @JvmName("levelBars")
    @Composable
    @NonRestartableComposable
    fun levelBars(color: Color, barCount: Int, height: Dp, modifier: Modifier = Modifier, spacing: Int = 2) = currentComposer.restartable(-1154327421, SectionRowLambda(color.value.toLong(), barCount, height.value, modifier, spacing, 0, 0) as (Composer, Int) -> Unit) {
        val transition = rememberInfiniteTransition(label = "levelBars")
        val phase = transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Reverse),
            label = "levelPhase",
        )
        Row(
            modifier = modifier.height(height),
            horizontalArrangement = Arrangement.spacedBy(spacing.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            for (i in 0 until barCount) {
                // Neighbouring bars move in opposite directions so the row looks like a live level.
                val share = if (i % 2 == 0) phase.value else 1f - phase.value
                val fraction = 0.3f + 0.7f * share
                Box(
                    Modifier
                        .width(3.dp)
                        .height(height * fraction)
                        .clip(RoundedCornerShape(2.dp))
                        .background(color),
                )
            }
        }
    }

    /** Translucent rounded panel edged in [color] that holds the recording controls. */
    @JvmStatic
    @JvmName("recordingGlass")
    @Composable
    fun recordingGlass(modifier: Modifier, color: Color, content: @Composable () -> Unit) {
        val shape = RoundedCornerShape(22.dp)
        Box(
            modifier = modifier
                .fillMaxWidth()
                .clip(shape)
                .background(Color(0xE60B1B2A))
                .border(1.dp, color.copy(alpha = 0.35f), shape)
                .padding(horizontal = 12.dp, vertical = 10.dp),
        ) {
            content()
        }
    }

    /** Clickable pill with a gradient from [start] to [end] around [content]. */
    @JvmStatic
    @JvmName("recordingPill")
    @Composable
    fun recordingPill(modifier: Modifier, start: Color, end: Color, onClick: () -> Unit, content: @Composable () -> Unit) {
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(50))
                .background(Brush.horizontalGradient(listOf(start, end)))
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }

    /**
     * The voice recording panel: the glass panel edged in red around the recording row
     * ([RecordingPanelContent]: level, elapsed [seconds], preview) and the delete / send swipe
     * actions beneath it. The level halo pulses while the panel is shown. The actions come in the
     * order the chat's bottom area (ChatScreenContent3) hands them over: [onPreview] stops the
     * recording and keeps it for the preview (ReloadAction kind 0), [onCancel] drops it
     * (VoiceRecordingCanceller), [onSend] stops and sends it (ReloadAction kind 1).
     * (Guessed: the pulse standing in for a live level.)
     */
    @JvmStatic
    @JvmName("voiceRecordingPanel")
    @Composable
    @Suppress("UNCHECKED_CAST")
    fun voiceRecordingPanel(seconds: Int, onPreview: () -> Any?, onCancel: () -> Any?, onSend: () -> Any?) {
        val amplitude = rememberInfiniteTransition(label = "recordingLevel").animateFloat(
            initialValue = 0.3f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(700, easing = LinearEasing), RepeatMode.Reverse),
            label = "recordingLevel",
        )
        val content = remember(onCancel, onSend, seconds, onPreview, amplitude) {
            RecordingPanelContent(onCancel as () -> Unit, onSend as () -> Unit, seconds, onPreview as () -> Unit, amplitude)
        }
        recordingGlass(Modifier, recordingRed) {
            Column { content(this) }
        }
    }

    /**
     * The bar of a voice note kept for its preview ([path], [seconds] long), in the red-edged glass
     * panel: its row ([VoicePreviewBarContent]) plays it, sends it ([onSend]) or drops it
     * ([onDelete]); a take that can't be played runs [onPlayError]. The player and its progress
     * live here while the bar is shown; no waveform is drawn (none is taken from the file).
     */
    @JvmStatic
    @JvmName("voicePreviewBar")
    @Composable
    @Suppress("UNCHECKED_CAST")
    fun voicePreviewBar(path: String, seconds: Int, onSend: () -> Any?, onDelete: () -> Any?, onPlayError: () -> Any?) {
        val context = androidx.compose.ui.platform.LocalContext.current
        val player = remember(path) { androidx.compose.runtime.mutableStateOf<Any?>(null) }
        val playing = remember(path) { androidx.compose.runtime.mutableStateOf(false) }
        val progress = remember(path) { mutableFloatStateOf(0f) }
        androidx.compose.runtime.DisposableEffect(path) {
            onDispose { (player.value as? android.media.MediaPlayer)?.release() }
        }
        recordingGlass(Modifier, recordingRed) {
            Column {
                VoicePreviewBarContent(
                    player as androidx.compose.runtime.MutableState<Boolean>, playing, context, path, progress,
                    onPlayError as () -> Unit, emptyList(), seconds, onSend as () -> Unit, onDelete as () -> Unit,
                )
            }
        }
    }

    /**
     * The video message recording panel: the camera [preview] in a circle beside the red dot,
     * the elapsed [seconds] and the preview action, with the delete / send swipe actions beneath,
     * all in the red-edged glass panel. (Guessed like [voiceRecordingPanel]: the order of the
     * three actions.)
     */
    @JvmStatic
    @JvmName("videoMessageRecordingPanel")
    @Composable
    fun videoMessageRecordingPanel(
        seconds: Int,
        onCancel: () -> Any?,
        onSend: () -> Any?,
        onPreview: () -> Any?,
        preview: @Composable (Modifier) -> Unit,
    ) {
        recordingGlass(Modifier, recordingRed) {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.size(96.dp).clip(CircleShape)
                            .border(2.dp, recordingRed, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        preview(Modifier.matchParentSize())
                    }
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(10.dp).clip(CircleShape).background(recordingRed))
                            Spacer(Modifier.width(8.dp))
                            Text("Видео", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        }
                        Spacer(Modifier.height(4.dp))
                        Text(formatDuration(seconds), color = recordingRed, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.weight(1f))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(onClickLabel = "Предпросмотр") { onPreview() }
                            .padding(8.dp),
                    ) {
                        Icon(Icons.Filled.Stop, null, Modifier.size(20.dp), panelAccent)
                        Spacer(Modifier.width(6.dp))
                        Text("Предпросмотр", color = panelAccent, fontSize = 15.sp)
                    }
                }
                Spacer(Modifier.height(10.dp))
                swipeRecordingActions(panelAccent, { onCancel() }, { onSend() })
            }
        }
    }

    /**
     * Delete and send actions under the recording row: a tap on either acts at once, and dragging
     * the row past the threshold (it moves at most a quarter further) to the left deletes, to the right sends.
     */
    @JvmStatic
    @JvmName("swipeRecordingActions")
    @Composable
    fun swipeRecordingActions(accent: Color, onCancel: () -> Unit, onSend: () -> Unit) {
        val offset = remember { mutableFloatStateOf(0f) }
        val limit = 80f
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(offset.floatValue.roundToInt(), 0) }
                // HorizontalDragCoroutine: past the threshold to the left deletes, to the right sends.
                .pointerInput(onCancel, onSend) { HorizontalDragCoroutine(limit, onCancel, onSend, offset) },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClickLabel = "Удалить запись", onClick = onCancel)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // RecordingGlass lambda-1 (CancelButtonContent through IconLambdas).
                ui.chat.composableCast<@Composable androidx.compose.foundation.layout.RowScope.() -> Unit>(IconLambdas.lambda)(this)
            }
            Text("← отмена · отправить →", color = Color.White.copy(alpha = 0.5f), fontSize = 13.sp)
            recordingPill(Modifier, accent, bubbleColor, onSend) {
                // The send label (SendButtonContent): the word, then the glyph.
                Row(verticalAlignment = Alignment.CenterVertically) { SendButtonContent(Color.White)(this) }
            }
        }
    }
}
