/*
 * Shows one SwipeUpThumb for an image item and counts calls of its third argument, the send
 * callback. The same thumbnail is dragged twice in turn, so the short drag must leave the count at
 * zero before the long one brings it to one.
 */
package app.camera2

import android.app.Application
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The quick media sheet's recent photo: lifted past its threshold (verticalDragHandler) it is sent; a short lift sends nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwipeUpThumbTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun liftedPastTheThresholdIsSentShortLiftIsNot() {
        var sent = 0
        compose.setContent { SwipeUpThumb(RecentMedia(Uri.parse("content://media/external/images/media/7"), false, 0L, 0L), {}, { sent++ }, false, {}) }
        val thumb = compose.onAllNodes(hasClickAction()).onFirst()
        // A 29 px lift from just above the bottom edge, meant to stay under the threshold.
        thumb.performTouchInput { swipeUp(startY = bottom - 1f, endY = bottom - 30f) }
        compose.waitForIdle()
        assertEquals(0, sent)
        // Ending 400 px above the thumbnail's top carries the lift well past the threshold;
        // waitUntil allows the send to arrive after the gesture ends.
        thumb.performTouchInput { swipeUp(startY = bottom - 1f, endY = top - 400f) }
        compose.waitUntil(5_000) { sent > 0 }
        assertEquals(1, sent)
    }
}
