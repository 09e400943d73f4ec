/*
 * Checks that a gallery video page given a file that is not a video ends with its player idle and
 * not set to play. The test captures the Compose host view and searches its view tree for the
 * PlayerView. It then polls for up to 30 seconds for a player that has a media item, is in
 * STATE_IDLE and has playWhenReady false.
 */
package app.ui.compose

import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** A gallery video that can't be played stops its player instead of waiting to play (ComposeCallbackLambda's PlayerListener). */
@RunWith(RobolectricTestRunner::class)
class GalleryVideoPlayerTest : SignedInScreenTest() {
    /**
     * Text content under an .mp4 name, so the file is offered to the player but cannot be decoded
     * as video.
     */
    private val file = File.createTempFile("clip", ".mp4").apply { writeText("not a video") }

    @After
    fun clear() { file.delete() }

    /**
     * Depth-first search: returns the view itself if it is a PlayerView, else the first match
     * among a group's children, else null.
     */
    private fun playerView(v: View): PlayerView? =
        v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    @Test
    fun aVideoThatCannotBePlayedStopsItsPlayer() {
        val vm = SignedInModel.signedIn(store)
        val video = Message("local", "", "me", video = file.absolutePath)
        var root: View? = null
        compose.setContent { root = androidx.compose.ui.platform.LocalView.current; galleryVideoPage(video, vm, true, null, null) }
        compose.waitUntil(30_000) {
            val player = root?.let { playerView(it.rootView) }?.player
            // Requiring a media item rules out the idle state a player has before anything is
            // loaded.
            player != null && player.currentMediaItem != null && player.playbackState == Player.STATE_IDLE && !player.playWhenReady
        }
    }
}
