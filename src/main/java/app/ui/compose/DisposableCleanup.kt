/*
 * Cleanup results returned from Compose disposable effects, run when the effect leaves composition
 * or restarts. Each variant detaches its player listener before releasing the player. Playback
 * also deletes a file held in state and clears a message highlight. VoiceMemo also unregisters a
 * lifecycle observer. VideoPlayback tolerates a missing player, listener or file.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import su.garrotec.viewmodel.Message
import app.ui.compose.MessageHighlight as Analytics

sealed interface DisposableCleanup : DisposableEffectResult {
    class Playback(
        private val player: ExoPlayer,
        private val state: MutableState<File?>,
        private val message: Message,
        private val listener: Player.Listener,
    ) : DisposableCleanup {
        override fun dispose() {
            player.removeListener(listener)
            player.release()
            // Any file still held in the state is deleted, and a failed delete is ignored. The
            // state value itself is left as it is.
            state.value?.let { runCatching { it.delete() } }
            // Drops the highlighted-message entry for this message's id, so it does not outlive
            // the player.
            Analytics.clearHighlightedMessage(message.id)
        }
    }

    class VoiceMemo(
        private val lifecycleOwner: LifecycleOwner,
        private val observer: LifecycleObserver,
        private val player: ExoPlayer,
        private val listener: Player.Listener,
    ) : DisposableCleanup {
        override fun dispose() {
            // The observer is removed first, so later lifecycle events cannot reach it while the
            // player is being torn down.
            lifecycleOwner.lifecycle.removeObserver(observer)
            player.removeListener(listener)
            // Playback is paused, stopped and its media items cleared before release.
            player.pause()
            player.stop()
            player.clearMediaItems()
            player.release()
        }
    }

    class VideoPlayback(
        private val player: ExoPlayer?,
        private val listener: Player.Listener?,
        private val target: File?,
        private val context: Context,
    ) : DisposableCleanup {
        override fun dispose() {
            // Nothing is detached unless both the listener and the player are present.
            listener?.let { player?.removeListener(it) }
            // Release failures are swallowed, so the downloaded file below is still considered for
            // deletion.
            runCatching { player?.release() }
            // Only files kept under the app's cache directory are removed.
            target?.let { downloaded ->
                if (downloaded.absolutePath.contains(context.cacheDir.absolutePath)) {
                    // A failed delete is ignored.
                    runCatching { downloaded.delete() }
                }
            }
        }
    }
}
