/*
 * Reads a message's audio file on the IO dispatcher and stores it in fileHolder. It then creates
 * and synchronously prepares a MediaPlayer for that file, stores it in playerHolder, and sets a
 * completion listener that resets isPlaying and progress.
 */
package app.ui.compose

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableFloatState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.loadAudio(
    host: MusicMessage,
    context: Context,
    fileHolder: androidx.compose.runtime.MutableState<File?>,
    isPlaying: androidx.compose.runtime.MutableState<Boolean>,
    progress: MutableFloatState,
    playerHolder: androidx.compose.runtime.MutableState<MediaPlayer?>,
) {
    val file = withContext(Dispatchers.IO) { host.audioFile(context) }
    file ?: return
    fileHolder.value = file

    // player is captured through also so the catch can release a player whose setDataSource or
    // prepare threw; fileHolder keeps the file in that case.
    var player: MediaPlayer? = null
    try {
        playerHolder.value =
            MediaPlayer().also { player = it }.apply {
                setDataSource(file.absolutePath)
                prepare()
                setOnCompletionListener {
                    isPlaying.value = false
                    progress.floatValue = 0f
                }
            }
    } catch (_: Throwable) {
        player?.release()
        playerHolder.value = null
    }
}
