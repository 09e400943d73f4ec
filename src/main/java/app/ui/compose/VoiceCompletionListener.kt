package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.Message

/**
 * End of a voice message started by VoicePlaybackTask: frees the player and its cache file, then resets the
 * bubble's states (-1 = nothing playing, progress back to the start) on the main thread.
 */
class VoiceCompletionListener(
    private val file: File,
    private val scope: CoroutineScope,
    private val recordingState: MutableState<Int>,
    private val errorState: MutableState<Int>,
    private val message: Message,
    private val playbackState: MutableIntState,
    private val progress: MutableFloatState,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        try { mp.release() } catch (_: Exception) {}
        try { file.delete() } catch (_: Exception) {}
        scope.launch(Dispatchers.Main) {
            recordingState.value = -1
            errorState.value = -1
            playbackState.intValue = -1
            progress.floatValue = 0f
            MessageHighlight.clearHighlightedMessage(message.id)
        }
    }
}
