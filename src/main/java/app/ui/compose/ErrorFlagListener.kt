package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

/** Raises [errorState] when the player fails, so the UI can show that the video could not be played. */
class ErrorFlagListener(private val errorState: MutableState<Boolean>) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        errorState.value = true
    }
}
