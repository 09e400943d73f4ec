package app.ui.compose

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The video message editor (VideoMessageEditorDialog) over a recorded note kept for its preview:
 * the note at [notePath] ([noteSeconds] long) is loaded as the editor takes it (AudioFileLoader:
 * its file, length, whole range and six frames), played in its own player (released with
 * PlayerViewFactory's dispose), and «Готово» (VideoTrimJob) puts the cut clip and its length in
 * place of the note, which the preview then sends.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun VideoNoteEditorHost(notePath: MutableState<String?>, noteSeconds: MutableIntState, onDismiss: () -> Unit) {
    val path = notePath.value ?: return
    val context = LocalContext.current
    val durationMs = remember(path) { mutableLongStateOf(noteSeconds.intValue * 1000L) }
    val trimRange = remember(path) { mutableStateOf<ClosedFloatingPointRange<Float>?>(0f..durationMs.longValue.toFloat().coerceAtLeast(1000f)) }
    val selectedFrame = remember(path) { mutableLongStateOf(0L) }
    val player = remember(path) { ExoPlayer.Builder(context.applicationContext).build() }
    DisposableEffect(player) { PlayerViewFactory(player, 0).invoke(null) as DisposableEffectResult }
    val isProcessing = remember(path) { mutableStateOf(false) }
    val videoFile = remember(path) { mutableStateOf<File?>(null) }
    val previewFailed = remember(path) { mutableStateOf(false) }
    val frames = remember(path) { mutableStateOf<List<Pair<Long, Bitmap>>?>(emptyList()) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(path) {
        val base64 = withContext(Dispatchers.IO) { runCatching { Base64.encodeToString(File(path).readBytes(), Base64.DEFAULT) }.getOrDefault("") }
        AudioFileLoader(context, base64, durationMs, videoFile, trimRange, frames)
        val file = videoFile.value
        if (file == null) {
            previewFailed.value = true
        } else {
            // The player is used on the main thread only.
            withContext(Dispatchers.Main) {
                player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
                player.prepare()
            }
        }
    }
    val onSend: (File, Int) -> Unit = { clip, _ ->
        val range = trimRange.value
        notePath.value = clip.absolutePath
        if (range != null) noteSeconds.intValue = ((range.endInclusive - range.start) / 1000f).toInt().coerceAtLeast(1)
        onDismiss()
    }
    Dialog(onDismissRequest = { if (!isProcessing.value) onDismiss() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        VideoMessageEditorDialog(
            AppTheme.Palette.primary(), durationMs, trimRange as MutableState<ClosedFloatingPointRange<Float>>, selectedFrame, player,
            onDismiss, isProcessing, videoFile, previewFailed, frames as MutableState<List<Pair<Long, Bitmap>>>, scope, path,
            context, onSend, 0,
        )()
    }
}
