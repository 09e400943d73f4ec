/*
 * Resets a voice message's Compose state when playback ends: it clears the player and file
 * holders, zeroes position and progress, and removes the message's highlight. PlaybackCleanup2
 * holds every reference that reset needs and performs it when invoked as a suspend lambda.
 */
package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import java.io.File

private fun cleanupPlayback(
    mediaPlayer: MediaPlayer,
    mediaPlayerState: androidx.compose.runtime.MutableState<MediaPlayer?>,
    audioFile: File,
    audioFileState: androidx.compose.runtime.MutableState<File?>,
    message: su.garrotec.viewmodel.Message,
    currentPositionSeconds: MutableIntState,
    playbackProgress: MutableFloatState,
) {
    // The identity and equality checks clear a holder only while it still refers to this player or
    // file, so a newer playback stored meanwhile survives; position, progress and the highlight
    // are reset regardless.
    if (mediaPlayerState.value === mediaPlayer) {
        mediaPlayerState.value = null
    }
    if (audioFileState.value == audioFile) {
        audioFileState.value = null
    }
    currentPositionSeconds.intValue = 0
    playbackProgress.floatValue = 0f
    MessageHighlight.clearHighlightedMessage(message.id)
}

/**
 * Launched by [PlaybackCompletionListener4] once a voice message finished (the player is already
 * released and the file deleted): runs [cleanupPlayback] with the captured holders. The last
 * constructor argument is the unused continuation slot (null).
 */
class PlaybackCleanup2(
    private val mediaPlayerState: androidx.compose.runtime.MutableState<MediaPlayer?>,
    private val mediaPlayer: MediaPlayer,
    private val audioFileState: androidx.compose.runtime.MutableState<File?>,
    private val audioFile: File,
    private val message: su.garrotec.viewmodel.Message,
    private val currentPositionSeconds: MutableIntState,
    private val playbackProgress: MutableFloatState,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // scope is not read; the reset runs on whatever dispatcher launched this block.
        cleanupPlayback(mediaPlayer, mediaPlayerState, audioFile, audioFileState, message, currentPositionSeconds, playbackProgress)
    }
}
