/*
 * Builds a real ExoPlayer, shows the video controls over it and double taps near the top right. It
 * checks that the position jumps to 15000 ms. The player is released in finally, so it does not
 * outlive the test when an assert fails.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.percentOffset
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The video page's controls: a double tap on the right half seeks 15 s on (TapToSeekHandler). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoTapToSeekTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aDoubleTapOnTheRightHalfSeeksOn() {
        val player = ExoPlayer.Builder(app).build()
        try {
            compose.setContent { VideoPlayerControls(player, null, null, false, false, {}, {}, false, {}) }
            // percentOffset(0.9f, 0.1f) is at 90% of the width, inside the right half, and 10%
            // down from the top.
            compose.onRoot().performTouchInput { doubleClick(percentOffset(0.9f, 0.1f)) }
            // The player has no media and starts at 0, so one forward skip must read exactly
            // 15000.
            compose.runOnIdle { assertEquals(15000L, player.currentPosition) }
        } finally {
            player.release()
        }
    }
}
