package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

/**
 * Error listener of the inline video players. Kind 0 holds the player's playing state and turns
 * it off, so the play button shows again; kind 1 holds the player's error flag and raises it.
 * Either way the error counts as handled, so VideoView shows no dialog of its own.
 */
class VideoErrorListener(private val kind: Int, private val state: MutableState<*>) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = kind != 0
        return true
    }
}
