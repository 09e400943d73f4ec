/*
 * Turns ExoPlayer callbacks into three Compose boolean states: ready, error and ended. A rendered
 * first frame marks the player ready and clears any earlier error. Reaching the end pauses the
 * player and marks it ended. A playback error does the same and also stops it.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Player.STATE_ENDED
import androidx.media3.common.Player.STATE_READY
import androidx.media3.exoplayer.ExoPlayer

    class PlayerListener(
        private val readyState: MutableState<Boolean>,
        private val errorState: MutableState<Boolean>,
        private val endedState: MutableState<Boolean>,
        private val lifecycleOwner: LifecycleOwner,
        private val player: ExoPlayer,
        private val resumeOnStart: Boolean,
    ) : Player.Listener {
        override fun onRenderedFirstFrame() {
            readyState.value = true
            errorState.value = false
        }

        /**
         * On STATE_READY, playback resumes only if resumeOnStart is set and the lifecycle owner is
         * at least STARTED, so a screen in the background stays paused.
         */
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == STATE_ENDED) {
                player.pause()
                endedState.value = true
            } else if (playbackState == STATE_READY
                && resumeOnStart
                && lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            ) {
                player.play()
            }
        }

        /**
         * Besides pausing, an error also stops the player.
         */
        override fun onPlayerError(error: PlaybackException) {
            errorState.value = true
            player.pause()
            player.stop()
            endedState.value = true
        }
    }
