package app.ui.compose

import android.app.Application
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.Story

/** The story viewer's page timing is the first commit's LoadWatchdog: a text page stays 7 s, then the last page closes the viewer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoryPageTimingTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTextPageClosesTheViewerAfterSevenSeconds() {
        var closed = false
        compose.mainClock.autoAdvance = false
        compose.setContent {
            storyViewer(
                Story("s1", "pk", "Аня", "Привет"), { closed = true }, {}, null, null, { _, _ -> }, "", {}, { null }, {}, null, null,
                currentComposer, 0, 0, 0,
            )
        }
        compose.mainClock.advanceTimeBy(5_000)
        assertFalse(closed)
        compose.mainClock.advanceTimeBy(2_500)
        compose.waitForIdle()
        assertTrue(closed)
    }
}
