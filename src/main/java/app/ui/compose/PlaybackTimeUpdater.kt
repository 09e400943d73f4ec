package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * The end of a VideoView's playback (ChannelLambda kind 1): it stops [playing], moves the position
 * ([position]) to the length ([duration]) and shows the controls again ([controls]). Guess: which
 * state is which comes from VideoPreparedListener's order only.
 */
class PlaybackTimeUpdater(
    private val playing: MutableState<*>,
    private val duration: MutableIntState,
    private val position: MutableIntState,
    private val controls: MutableState<*>,
) : MediaPlayer.OnCompletionListener {
    @Suppress("UNCHECKED_CAST")
    override fun onCompletion(mp: MediaPlayer?) {
        (playing as MutableState<Boolean>).value = false
        position.intValue = duration.intValue
        (controls as MutableState<Any?>).value = true
    }
}
