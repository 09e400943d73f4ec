/*
 * Two tests of a stepper bound to n, with min 0, max 2 and step 1, starting from 1. The first
 * presses plus once and expects the store to hold 2.0, the display to show 2 and plus to be
 * disabled at the maximum. The second places a sound node before the stepper with no player set
 * up. It then checks that the stepper after it still renders.
 */
package pelvivel

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** A PelviVel page's stepper: plus moves the bound number up to its maximum, where plus stops. */
@RunWith(RobolectricTestRunner::class)
class PelviVelStepperTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun plusStepsTheNumberUpToItsMaximum() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {"n": 1}, "body": [{"type": "stepper", "var": "n", "min": 0, "max": 2, "step": 1}]}""")!!
        val store = StateStore(spec.state)
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides store) { PelviVelView.PelviVelNodeView(spec.body[0], spec.theme, {}) }
        }
        compose.onNodeWithText("+").performClick()
        compose.waitForIdle()
        // Numbers in the store are Doubles, so one step from 1 gives 2.0.
        assertEquals(2.0, store.values["n"])
        compose.onNodeWithText("2").assertExists()
        // With n equal to max, the plus button is disabled, so a further press cannot move n past
        // 2.
        compose.onNodeWithText("+").assertIsNotEnabled()
    }

    @Test
    fun aSoundNodeWithNoPlayerLeavesThePageDrawn() {
        // The sound node comes first, so a failure there would keep the stepper from being drawn.
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {"n": 1}, "body": [{"type": "sound", "play": "ding"}, {"type": "stepper", "var": "n", "min": 0, "max": 2, "step": 1}]}""")!!
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides StateStore(spec.state)) { spec.body.forEach { PelviVelView.PelviVelNodeView(it, spec.theme, {}) } }
        }
        // The plus button being present shows that composition went on past the sound node.
        compose.onNodeWithText("+").assertExists()
    }
}
