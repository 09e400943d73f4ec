/*
 * Plays one voice message: it fetches the bytes through action, writes them to a temporary .m4a
 * file in the cache directory, and plays that file with a MediaPlayer while publishing progress to
 * Compose state. Every state write switches to Dispatchers.Main. A null fetch ends early with
 * playbackState set to -1, and a normal loop exit resets progress to 0 and playbackState to -1.
 * Any exception releases the player, deletes the file and sets recordingState, errorState and
 * playbackState to -1.
 */
package app.ui.compose

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message

class VoicePlaybackTask(
    private val context: Context,
    private val progress: MutableFloatState,
    private val playbackState: MutableIntState,
    private val counterState: MutableIntState,
    private val recordingState: MutableState<Int>,
    private val errorState: MutableState<Int>,
    private val action: suspend (Message) -> ByteArray?,
    private val scope: CoroutineScope,
    private val message: Message
) {
    suspend fun run() {
        // Both are declared outside the try so the catch block can clean up whatever was created
        // before a failure.
        var player: MediaPlayer? = null
        var voiceFile: File? = null
        try {
            val rawVoiceBytes = action(message)
            if (rawVoiceBytes == null) {
                withContext(Dispatchers.Main) { playbackState.intValue = -1 }
                return
            }
            val tempVoice = File.createTempFile("voice_", ".m4a", context.cacheDir).also { voiceFile = it }
            tempVoice.writeBytes(rawVoiceBytes)
            player = MediaPlayer()
            val stream = FileInputStream(tempVoice)
            // The player gets the stream's file descriptor before the stream is closed; prepare
            // then runs synchronously in this coroutine.
            player.setDataSource(stream.fd)
            stream.close()
            player.prepare()
            val duration = player.duration
            // counterState receives the total length in milliseconds once prepare has read it.
            withContext(Dispatchers.Main) { counterState.intValue = duration }
            player.start()
            applyPlaybackSpeed(player)
            // voiceFile is a var assigned inside also, so it cannot be smart-cast; the elvis turns
            // it into a non-null File for the listener.
            val completedFile = voiceFile ?: throw IllegalStateException("voice_temp_file_missing")
            player.setOnCompletionListener(
                VoiceCompletionListener(
                    completedFile,
                    scope,
                    recordingState,
                    errorState,
                    message,
                    playbackState,
                    progress
                )
            )
            // Publish playback progress every 100 ms while the player runs.
            while (player.isPlaying) {
                // An unknown, negative or zero duration gives 0 instead of dividing by it;
                // position 2500 of 5000 ms gives 0.5.
                val duration = player.duration
                val fraction = if (duration > 0) player.currentPosition.toFloat() / duration else 0f
                withContext(Dispatchers.Main) { progress.floatValue = fraction }
                delay(100)
            }
            withContext(Dispatchers.Main) {
                progress.floatValue = 0.0f
                playbackState.intValue = -1
            }
        } catch (_: Exception) {
            try { player?.release() } catch (_: Exception) {}
            try { voiceFile?.delete() } catch (_: Exception) {}
            withContext(Dispatchers.Main) {
                recordingState.value = -1
                errorState.value = -1
                playbackState.intValue = -1
            }
        }
    }
}
