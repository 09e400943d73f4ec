/*
 * Drives the video seek bar with synthetic touches inside a 200 dp box and checks the fraction it
 * reports. The test keeps the last seek value and counts the finish callbacks. Each gesture must
 * end with exactly one finish call and leave the seek value at the point of release.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** The video controls' seek bar: a tap (TapGestureListener) and a drag (SeekTapHandler) seek to the touched fraction. */
@RunWith(RobolectricTestRunner::class)
class VideoSeekBarTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTapAndADragSeekToTheTouchedFraction() {
        // The value starts outside 0..1, so the first assert proves a seek was reported at all.
        var seek = -1f
        var finished = 0
        compose.setContent {
            Box(Modifier.width(200.dp).testTag("bar")) { videoSeekBar(0f, true, { seek = it }, { finished++ }) }
        }
        // A click at 75% of the width, at mid height.
        compose.onNodeWithTag("bar").performTouchInput { click(Offset(width * 0.75f, centerY)) }
        // The tolerance of 0.02 is 4 dp on this 200 dp bar.
        compose.runOnIdle { assertEquals(0.75f, seek, 0.02f); assertEquals(1, finished) }
        // The swipe runs from 20% to 50%. Only the release point, 0.5, is checked, and the finish
        // count goes from 1 to 2.
        compose.onNodeWithTag("bar").performTouchInput { swipe(Offset(width * 0.2f, centerY), Offset(width * 0.5f, centerY)) }
        compose.runOnIdle { assertEquals(0.5f, seek, 0.02f); assertEquals(2, finished) }
    }
}
