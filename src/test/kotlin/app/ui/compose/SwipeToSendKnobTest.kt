/*
 * Swipes the send button's knob far past the end of its pill and checks that the send callback ran
 * once. The 2000 px end point overshoots the pill's width, so the swipe reaches the end whatever
 * size the pill lays out at. waitForIdle lets the knob's movement finish before the count is read.
 */
package app.ui.compose

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** The document send sheet's knob (its drag is AnimationLaunchLambda): dragged to the end of the pill, it sends. */
@RunWith(RobolectricTestRunner::class)
class SwipeToSendKnobTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theKnobDraggedToTheEndSends() {
        var sent = 0
        compose.setContent { SwipeToSendButton("Отправить 1 чату", true) { sent++ } }
        compose.onNodeWithContentDescription("Отправить").performTouchInput { swipeRight(startX = centerX, endX = centerX + 2000f) }
        compose.waitForIdle()
        // Exactly one: the pointer keeps moving past the end, and send must still fire only once.
        assertEquals(1, sent)
    }
}
