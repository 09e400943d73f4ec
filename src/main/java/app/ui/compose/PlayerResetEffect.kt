/*
 * Reloads an ExoPlayer with the Uri currently held in state. When a one-shot autoplay flag is set,
 * it also starts playback and adjusts several UI states.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

class PlayerResetEffect(
    private val playerState: MutableState<ExoPlayer?>,
    private val uriState: MutableState<Uri?>,
    private val autoPlayState: MutableState<Boolean>,
    private val controlsVisibleState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val endedState: MutableState<Boolean>,
) {
    suspend fun run() {
        // With no player nothing happens. With a player but no Uri, the player is left stopped and
        // empty.
        val exoPlayer = playerState.value ?: return
        exoPlayer.stop()
        exoPlayer.clearMediaItems()

        val source = uriState.value ?: return
        val mediaItem = MediaItem.fromUri(source)
        exoPlayer.setMediaItem(mediaItem)
        // prepare follows setMediaItem so the new item is loaded before playWhenReady starts it.
        exoPlayer.prepare()

        if (autoPlayState.value) {
            controlsVisibleState.value = false
            loadingState.value = false
            endedState.value = true
            // Clearing the flag makes autoplay apply to one reset only; later resets just load the
            // item.
            autoPlayState.value = false
            exoPlayer.playWhenReady = true
        }
    }
}
