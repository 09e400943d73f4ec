/*
 * Composes MusicWaveform inside a 200 dp box, clicks at three quarters of its width and checks the
 * seek fraction the callback receives.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** Job: a tap on the music card's waveform seeks to the tapped share of its width (TapDetector). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicWaveformTapTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTapSeeksToTheTappedShare() {
        // −1 is outside any seek fraction, so a callback that never fires fails the check.
        var seek = -1f
        compose.setContent {
            androidx.compose.foundation.layout.Box(Modifier.width(200.dp).testTag("wave")) {
                // 20 equal bars at half height with progress 0, and the last lambda records the
                // seek value.
                MusicWaveform(FloatArray(20) { 0.5f }, 0f, DiscPalette(Color.Red, Color.Blue), true) { seek = it }
            }
        }
        // At 200 dp wide the tap lands 150 dp in, half-way down, and 150 / 200 = 0.75.
        compose.onNodeWithTag("wave").performTouchInput { click(Offset(width * 0.75f, height / 2f)) }
        compose.waitForIdle()
        // The 0.02 tolerance allows for pixel rounding of the tap position.
        assertEquals(0.75f, seek, 0.02f)
    }
}
