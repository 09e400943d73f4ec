package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import java.io.File

/**
 * Clears the shared holders only if they still point at this player and file, so a newer playback
 * that replaced them is not wiped.
 */
private fun cleanupPlayback(
    mediaPlayer: MediaPlayer,
    mediaPlayerState: androidx.compose.runtime.MutableState<MediaPlayer?>,
    audioFile: File,
    audioFileState: androidx.compose.runtime.MutableState<File?>,
    message: su.garrotec.viewmodel.Message,
    currentPositionSeconds: MutableIntState,
    playbackProgress: MutableFloatState,
) {
    // Identity check: only this exact player instance is cleared.
    if (mediaPlayerState.value === mediaPlayer) {
        mediaPlayerState.value = null
    }
    if (audioFileState.value == audioFile) {
        audioFileState.value = null
    }
    // Position and progress are reset unconditionally, even when the holders belonged to another
    // playback.
    currentPositionSeconds.intValue = 0
    playbackProgress.floatValue = 0f
    MessageHighlight.clearHighlightedMessage(message.id)
}
