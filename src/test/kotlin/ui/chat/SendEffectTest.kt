/*
 * Checks the send effect with the main clock frozen: the kick scale from chatSendEffectKickScale
 * dips below 0.9 within twelve frames, and the pulse around the send button draws shapes 120 ms
 * into its run. Both tests pass respectReduceMotion = false, so the device's motion setting cannot
 * switch the animations off. Drawing is counted through DrawCounter, whose Host is composed beside
 * the content and whose modifier wraps the box holding the pulse.
 */
package ui.chat

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * A send plays the send effect: the button kicks (pressAnimation) and the pulse
 * around it draws EffectRenderer's effect while its launch (EntranceAnimation) runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendEffectTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aSendKicksTheButton() {
        compose.mainClock.autoAdvance = false
        val scales = mutableListOf<Float>()
        // The content reads the animated scale, so each recomposition after a change appends the
        // current value and scales becomes a frame-by-frame trace.
        compose.setContent { scales += chatSendEffectKickScale(1, EffectType.SPARKS, respectReduceMotion = false) }
        repeat(12) { compose.mainClock.advanceTimeByFrame() }
        // Passes if any frame dipped under 0.9, such as 1.0 falling to 0.85 before coming back.
        assertTrue("$scales", scales.min() < 0.9f)
    }

    @Test
    fun thePulseDrawsWhileTheShotRuns() {
        compose.mainClock.autoAdvance = false
        val counter = DrawCounter()
        compose.setContent {
            counter.Host()
            // The pulse is given requiredSize 96 dp inside a 96 dp box, so it fills exactly the
            // area the counter wraps.
            Box(Modifier.size(96.dp).then(counter.modifier)) {
                ChatSendEffectPulse(3, EffectType.ORBIT, Modifier.requiredSize(96.dp), respectReduceMotion = false)
            }
        }
        // The check runs 120 ms in; the test relies on the pulse still drawing at that point.
        compose.mainClock.advanceTimeBy(120)
        // counter.draw() is called before shapes is read; any shape at all passes.
        compose.runOnIdle { counter.draw(); assertTrue(counter.shapes > 0) }
    }
}
