package ui.chat

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A peer's voice activity shows level bars drawn by the first commit's IndicatorDrawLambda (mode 0). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoiceBarsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun theBarsAreDrawn() {
        compose.mainClock.autoAdvance = false
        val counter = DrawCounter()
        compose.setContent { counter.Host(); Box(counter.modifier) { ChatIndicators.voiceBars(Color.Red) } }
        compose.mainClock.advanceTimeBy(100)
        // Five bars, each a line.
        compose.runOnIdle { counter.draw(); assertTrue("${counter.shapes}", counter.shapes >= 5) }
    }
}
