/*
 * Composes the red voice-level bars inside a box that carries DrawCounter's modifier, advances the
 * frozen clock by 100 ms, then draws once and counts the shapes. The count must reach at least
 * five, so a missing bar fails while extra shapes still pass.
 */
package ui.chat

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** A peer's voice activity shows level bars drawn by IndicatorDrawLambda (mode 0). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoiceBarsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theBarsAreDrawn() {
        // Frozen so the bars are drawn at a known moment of their animation instead of whenever
        // the test reads them.
        compose.mainClock.autoAdvance = false
        val counter = DrawCounter()
        compose.setContent { counter.Host(); Box(counter.modifier) { ChatIndicators.voiceBars(Color.Red) } }
        // 100 ms lets the bars' animation produce frames before the count is taken.
        compose.mainClock.advanceTimeBy(100)
        // Five bars, each a line.
        compose.runOnIdle { counter.draw(); assertTrue("${counter.shapes}", counter.shapes >= 5) }
    }
}
