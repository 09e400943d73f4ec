/*
 * Wraps the video message editor in a full-width rounded Surface card with an indigo fill, a faint
 * accent border and a raised shadow. It keeps no state of its own: every constructor value is
 * passed unchanged to VideoMessageEditor, so the editor shares the same MutableState objects as
 * the caller. The editor is built and invoked inside the Surface content on each recomposition.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents

/**
 * The constructor names differ from the editor parameters they feed. positionState goes to
 * durationMs, durationState to trimRange, lengthState to selectedFrame, focusManager to
 * isProcessing, sendDraftId to videoFile, sendAttempted to previewFailed, analyticsEnabled to
 * frames, coroutineScope to trimSession, messageInputState to cacheKey, contentResolver to
 * context, currentContentLocal to onSend, and changed to sendMode.
 */
class VideoMessageEditorDialog(
    private val accentColor: Color,
    private val positionState: androidx.compose.runtime.MutableLongState,
    private val durationState: androidx.compose.runtime.MutableState<ClosedFloatingPointRange<Float>>,
    private val lengthState: androidx.compose.runtime.MutableLongState,
    private val exoPlayer: androidx.media3.exoplayer.ExoPlayer,
    private val onDismissRequest: () -> Unit,
    private val focusManager: androidx.compose.runtime.MutableState<Boolean>,
    private val sendDraftId: androidx.compose.runtime.MutableState<java.io.File?>,
    private val sendAttempted: androidx.compose.runtime.MutableState<Boolean>,
    private val analyticsEnabled: androidx.compose.runtime.MutableState<List<Pair<Long, android.graphics.Bitmap>>>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val messageInputState: String,
    private val contentResolver: android.content.Context,
    private val currentContentLocal: (java.io.File, Int) -> Unit,
    private val changed: Int
) {
    @Composable
    operator fun invoke() {
        // The card sits 14dp in from each side. The border is the accent color at 30% opacity
        // (alpha 0.3), and the 18dp shadow elevation lifts it above the content behind.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            shape = RoundedCornerShape(28.dp),
            color = ThemeAccents.accentIndigo,
            border = BorderStroke(1.dp, accentColor.copy(alpha = 0.3f)),
            shadowElevation = 18.dp,
            content = {
                VideoMessageEditor(
                    accentColor = accentColor,
                    durationMs = positionState,
                    trimRange = durationState,
                    selectedFrame = lengthState,
                    player = exoPlayer,
                    onClose = onDismissRequest,
                    isProcessing = focusManager,
                    videoFile = sendDraftId,
                    previewFailed = sendAttempted,
                    frames = analyticsEnabled,
                    trimSession = coroutineScope,
                    cacheKey = messageInputState,
                    context = contentResolver,
                    onSend = currentContentLocal,
                    sendMode = changed
                )()
            }
        )
    }
}
