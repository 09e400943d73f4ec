/*
 * Hosts an ExoPlayer inside a PlayerView that has a black background, no controller and fit
 * scaling, and plays one URI at a time. playUri builds a fresh player for each new URI. It reports
 * readiness, completion and errors through a PlayerEventListener. releasePlayer tears the player
 * down when the URI changes, when building fails and when the view detaches from the window.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.media3.common.MediaItem
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.C

class VideoPlayerView(
    context: Context,
) : PlayerView(context, null) {
    private val appContext = context.applicationContext
    /**
     * This is null whenever no player is attached, and releasePlayer resets it.
     */
    private var player: ExoPlayer? = null
    /**
     * This holds the last requested URI. Together with a live player, it turns repeat calls for
     * the same URI into no-ops.
     */
    private var currentUri: Uri? = null

    init {
        setBackgroundColor(android.graphics.Color.BLACK)
        useController = false
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
    }

    /**
     * The player is released before the view leaves the window, so playback stops on detach.
     */
    override fun onDetachedFromWindow() {
        releasePlayer()
        super.onDetachedFromWindow()
    }

    fun playUri(
        uri: Uri,
        onReady: (Long) -> Unit,
        onError: () -> Unit,
        onComplete: () -> Unit,
    ) {
        // A repeat call with the same URI and a live player returns early instead of restarting
        // playback.
        if (currentUri == uri && player != null) return
        // The URI is recorded before the build, so if the build fails, a retry with the same URI
        // still proceeds because player is null.
        currentUri = uri
        releasePlayer()
        try {
            val newPlayer =
                ExoPlayer.Builder(appContext).build().apply {
                    // Passing true makes the player manage audio focus itself.
                    setAudioAttributes(AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), true)
                    volume = 1f
                    setMediaItem(MediaItem.fromUri(uri))
                    repeatMode = 0
                    // The listener's ready value is widened to Long before it reaches onReady.
                    addListener(PlayerEventListener({ onReady(it.toLong()) }, this, onComplete, onError))
                    playWhenReady = true
                    prepare()
                }
            player = newPlayer
            setPlayer(newPlayer)
        } catch (e: Exception) {
            releasePlayer()
            onError()
        }
    }

    private fun releasePlayer() {
        // Errors from release are swallowed, so the field and the view's player are still cleared.
        runCatching { player?.release() }
        player = null
        setPlayer(null)
    }
}
