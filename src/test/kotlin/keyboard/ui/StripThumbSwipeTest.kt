/*
 * Shows one strip thumbnail for a content URI and swipes it upward, from just inside its bottom
 * edge to 400 px above its top. The third lambda, counted as sent, must run exactly once.
 * waitUntil gives the lift up to 5 seconds before the count is read.
 */
package keyboard.ui

import android.app.Application
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import app.camera2.RecentMedia
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** A recent photo in the keyboard's media strip, lifted past its threshold (swipeDragLambda moves it), is sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StripThumbSwipeTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aThumbSwipedUpIsSent() {
        var sent = 0
        compose.setContent { StripThumb(RecentMedia(Uri.parse("content://media/external/images/media/7"), false, 0L, 0L), {}, { sent++ }) }
        // Starting at bottom - 1f keeps the touch inside the node. The end point far above the top
        // carries the lift past its threshold.
        compose.onNode(hasClickAction()).performTouchInput { swipeUp(startY = bottom - 1f, endY = top - 400f) }
        compose.waitUntil(5_000) { sent > 0 }
        // The assert is exactly one, not just positive, so a second send from the same swipe
        // fails.
        assertEquals(1, sent)
    }
}
