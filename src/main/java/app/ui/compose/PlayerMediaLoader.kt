/*
 * Loads a single URL into the given ExoPlayer for muted, video-only playback. It silences the
 * player, turns off audio track selection, wraps the parsed URI in a MediaItem with default
 * clipping and live settings, prepares it, and then applies the requested playWhenReady state.
 */
package app.ui.compose

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.util.Collections

@Suppress("UNCHECKED_CAST")
class PlayerMediaLoader(
    private val player: ExoPlayer,
    private val url: String,
    private val playWhenReady: Boolean,
) {

    fun load() {
        val impl = player
        impl.volume = 0f
        val parameters = impl.trackSelectionParameters
        val builder = parameters.buildUpon()
        // Turning off the audio track type keeps audio tracks from being selected at all, in
        // addition to the zero volume set above.
        builder.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true)
        impl.trackSelectionParameters = builder.build()
        val clipping = MediaItem.ClippingConfiguration.Builder()
        val liveConfiguration = MediaItem.LiveConfiguration.Builder()
        val uri = Uri.parse(url)
        val localConfiguration = if (uri != null) {
            uri
        } else {
            null
        }
        val mediaItem = MediaItem.Builder().setMediaId("").setClippingConfiguration(clipping.build()).setUri(localConfiguration).setLiveConfiguration(liveConfiguration.build()).build()
        val basePlayer: Player = player
        basePlayer.setMediaItem(mediaItem)
        // prepare runs after setMediaItem so that the new item is the one loaded.
        impl.prepare()
        impl.playWhenReady = playWhenReady
        // When autoplay is off, an explicit pause follows the playWhenReady assignment.
        if (!playWhenReady) {
            basePlayer.pause()
        }
    }
}
