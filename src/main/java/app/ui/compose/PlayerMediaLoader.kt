package app.ui.compose

import android.net.Uri
import androidx.media3.exoplayer.ExoPlayer
import java.util.Collections

@Suppress("UNCHECKED_CAST")
class PlayerMediaLoader(
    private val player: ExoPlayer,
    private val url: String,
    private val playWhenReady: Boolean,
) {

    fun load() {
        val impl = player as R0.F_2
        impl.h0(0f)
        val parameters = impl.P()
        val builder = a1.g_2(parameters)
        builder.e(1, true)
        impl.f0(a1.h_2(builder))
        val clipping = J0.C_2()
        val liveConfiguration = J0.F_2()
        val uri = Uri.parse(url)
        val localConfiguration = if (uri != null) {
            // A null Uri leaves the item with no local configuration, so there is no source to
            // play.
            J0.H_2(uri, null, null, Collections.EMPTY_LIST, A3.q0_2.y, -9223372036854775807L)
        } else {
            null
        }
        val mediaItem = J0.K_2("", J0.E_2(clipping), localConfiguration, J0.G_2(liveConfiguration), J0.N_2.y, J0.I_2.a)
        val basePlayer = player as D2.f
        basePlayer.x(mediaItem)
        impl.U()
        impl.c0(playWhenReady)
        // With playWhenReady false the player is told not to start, and q is then called on the
        // base player before any playback begins.
        if (!playWhenReady) {
            basePlayer.q()
        }
    }
}
