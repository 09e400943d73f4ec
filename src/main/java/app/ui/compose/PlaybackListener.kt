/*
 * Player listener that turns media events into callbacks. The passed MutableStates act as guards,
 * so onStart and onReady each fire only while their flag is still unset.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException as PlaybackError
import androidx.media3.common.Player.Listener as PlayerListener

class PlaybackListener(
    private val onStart: () -> Unit,
    private val started: MutableState<Boolean>,
    private val onReady: () -> Unit,
    private val readyFlag: MutableState<Boolean>,
    private val onFinish: () -> Unit,
    private val hasFailed: MutableState<Boolean>,
) : PlayerListener {
    override fun onRenderedFirstFrame() {
        if (!started.value) {
            started.value = true
            onStart.invoke()
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        // State 4: playback has reached the end
        if (state == 4) {
            // onReady needs a rendered first frame; reaching the end before any frame calls
            // nothing.
            if (started.value && !readyFlag.value) {
                readyFlag.value = true
                onReady()
            }
        }
    }

    override fun onPlayerError(error: PlaybackError) {
        error.message
        // Errors set the failure flag and call onFinish whatever the other flags hold.
        hasFailed.value = true
        onFinish()
    }
}
