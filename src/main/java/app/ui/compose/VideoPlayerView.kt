package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import J0.K_2
import J0.g_2
import R0.F_2
import R0.q_2

class VideoPlayerView(
    context: Context,
) : PlayerView(context, null) {
    private val appContext = context.applicationContext
    private var player: F_2? = null
    private var currentUri: Uri? = null

    init {
        // Controls are hidden and video is letterboxed on black to fit the view.
        setBackgroundColor(android.graphics.Color.BLACK)
        useController = false
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
    }

    /**
     * Releasing on detach frees the player when the view leaves the window.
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
        // The same uri with a live player is a no-op, so recomposition does not restart playback.
        if (currentUri == uri && player != null) return
        // currentUri is set before the old player is released.
        currentUri = uri
        releasePlayer()
        try {
            val newPlayer =
                q_2(appContext).a().apply {
                    a0(g_2(3))
                    h0(1f)
                    x(K_2.b(uri))
                    e0(0)
                    Q.a(PlayerEventListener(onReady, this, onComplete, onError))
                    c0(true)
                    U()
                }
            // The player is stored only after full setup, so a failed build never stays attached.
            player = newPlayer
            setPlayer(newPlayer)
        } catch (e: Exception) {
            // On failure, partial state is cleared before onError is reported.
            releasePlayer()
            onError()
        }
    }

    private fun releasePlayer() {
        // Release errors are swallowed so the fields are always reset.
        runCatching { player?.V() }
        player = null
        setPlayer(null)
    }
}
