/*
 * Ties an ExoPlayer to a lifecycle: playback starts on start only when playWhenResumed is set, and
 * pauses on stop.
 */
package app.ui.compose

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

class PlayerLifecycleObserver(
    private val playWhenResumed: Boolean,
    private val player: ExoPlayer,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The switch map of the two events (ON_START 1, ON_STOP 2).
        when (LifecycleEventMapping.`$EnumSwitchMapping$0`[event.ordinal]) {
            1 -> {
                if (playWhenResumed) player.play()
            }
            // The pause ignores playWhenResumed, and every other event leaves the player
            // untouched.
            2 -> player.pause()
            else -> Unit
        }
    }
}
