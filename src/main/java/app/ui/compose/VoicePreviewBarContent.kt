/*
 * Draws one row for a recorded voice clip: a play/pause button, a waveform canvas, the duration,
 * then send and delete buttons. isPlaying drives both the play icon and its click label, so they
 * always agree. progress, waveform and isPlaying feed the waveform drawer. Send and delete call
 * their callbacks directly, while play goes through a handler built from the recording state,
 * context, file path and onPlayToggle.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.ChatActionLambda
import app.ui.arrowhint.SendGlyph

/**
 * recordingActive is used only by the play handler, and durationSeconds only by the time label.
 */
@Composable
internal fun ColumnScope.VoicePreviewBarContent(
    recordingActive: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    context: Context,
    filePath: String?,
    progress: MutableFloatState,
    onPlayToggle: () -> Unit,
    waveform: List<Float>,
    durationSeconds: Int,
    onSend: () -> Unit,
    onDelete: () -> Unit,
) {
    // The children are 46, 34, 54 and 42 dp tall, and centering them vertically lines them up on
    // one axis.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier
            .size(46.dp)
            .clip(CircleShape)
            .clickable(
                enabled = true,
                onClickLabel = if (isPlaying.value) "Пауза" else "Прослушать",
                onClick = remember(recordingActive, isPlaying, context, filePath, progress, onPlayToggle) {
                    // this is the enclosing RowScope. A null filePath becomes an empty string
                    // here, but the remember key is still the nullable value. The keys are the
                    // state holders, so toggling isPlaying's value keeps this handler; only a new
                    // holder, context, path or callback rebuilds it.
                    ChatActionLambda(recordingActive, this, isPlaying, context, filePath.orEmpty(), progress, onPlayToggle) as () -> Unit
                }
            ), contentAlignment = Alignment.Center) {
            // This uses the same condition as onClickLabel, so a Pause icon always pairs with the
            // "Пауза" label.
            val imageVector: ImageVector =
                if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow
            // contentDescription is null because the Box's click label already names the action.
            Icon(
                imageVector = imageVector,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = RecordingGlass.panelAccent
            )
        }
        // Waveform drawing depends on the samples, the playback progress and the play state
        val waveformDrawer = remember(waveform, progress, isPlaying) {
            // The drawer is rebuilt only when the waveform list or either state holder changes,
            // not on every progress value.
            MultiCaseLambda(waveform, progress, isPlaying, 8)
        }
        // weight(1f) gives the canvas whatever width is left after the fixed parts: 46 + 10 + 54 +
        // 8 + 42 dp plus the text. It then loses 6 dp of padding on each side.
        Canvas(Modifier
            .weight(1f)
            .height(34.dp)
            .padding(horizontal = 6.dp, vertical = 0.dp), waveformDrawer as (DrawScope.() -> Unit))
        Text(
            text = RecordingGlass.formatDuration(durationSeconds),
            color = Color.White.copy(alpha = 0.8f),
            fontSize = 15.sp
        )
        // The 10 dp spacer separates the time label from the send button.
        Spacer(Modifier.width(10.dp))
        // linearGradient with default bounds runs diagonally from panelAccent to bubbleColor. The
        // semantics block is remembered without keys, so it is created once.
        Box(modifier = Modifier
            .size(54.dp)
            .clip(CircleShape)
            .background(brush = Brush.linearGradient(
                listOf(RecordingGlass.panelAccent, RecordingGlass.bubbleColor)))
            .clickable(
                enabled = true,
                onClickLabel = "Отправить голосовое",
                onClick = onSend
            )
            .semantics(
                properties = remember { SemanticsLambdas(29) } as (SemanticsPropertyReceiver.() -> Unit)),
            contentAlignment = Alignment.Center) { SendGlyph(null, (24.dp), Color.White) }
        // An 8 dp gap is left between the send and delete buttons.
        Spacer(Modifier.width(8.dp))
        // The delete button is a 42 dp circle with a red fill at 12% alpha and a red border at 40%
        // alpha.
        Box(modifier = Modifier
            .size(42.dp)
            .clip(CircleShape)
            .background(RecordingGlass.recordingRed.copy(alpha = 0.12f))
            .border(1.dp,
                RecordingGlass.recordingRed.copy(alpha = 0.4f),
                CircleShape)
            .clickable(
                enabled = true,
                onClickLabel = "Удалить запись",
                onClick = onDelete
            )
            .semantics(
                properties = remember { SemanticsLambdas(0) } as (SemanticsPropertyReceiver.() -> Unit)),
            contentAlignment = Alignment.Center) {
            // A 22 dp icon in the 42 dp circle leaves 10 dp of margin on each side.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = RecordingGlass.recordingRed
            )
        }
    }
}
