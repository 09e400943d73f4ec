/*
 * Drives the recording row's swipe with real touch gestures and counts how often its cancel and
 * send callbacks run, then checks that the level bars accept a modifier passed in by the caller.
 * Each drag presses at the hint's centre, makes six equal horizontal moves and lifts, then waits
 * for idle so any settle animation and callback finish before the counters are read. The counters
 * carry over from one drag to the next within the test, so each assertion expects the running
 * totals.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The recording row's swipe (HorizontalDragCoroutine with SwipeSettleHandler and
 * DragOffsetHandler): a short drag does nothing, past the threshold to the right sends, to the left deletes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwipeRecordingActionsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aDragPastTheThresholdSendsOrDeletes() {
        var cancelled = 0
        var sent = 0
        // The first lambda counts cancels and the second counts sends, so each pair assertion
        // reads (cancels, sends).
        compose.setContent { RecordingGlass.swipeRecordingActions(Color.Red, { cancelled++ }, { sent++ }) }
        val hint = compose.onNodeWithText("← отмена · отправить →")
        // Total travel is six times dx. That is 30 px for the short drag and 180 px either way for
        // the long ones, so the threshold must lie between those two distances for the assertions
        // to hold.
        fun drag(dx: Float) {
            hint.performTouchInput { down(center) }
            repeat(6) { hint.performTouchInput { moveBy(Offset(dx, 0f)) } }
            hint.performTouchInput { up() }
            compose.waitForIdle()
        }
        drag(5f)
        // runOnIdle reads the counters on the UI thread only after the gesture's effects have
        // settled.
        compose.runOnIdle { assertEquals(0 to 0, cancelled to sent) }
        drag(30f)
        compose.runOnIdle { assertEquals(0 to 1, cancelled to sent) }
        drag(-30f)
        compose.runOnIdle { assertEquals(1 to 1, cancelled to sent) }
    }

    /** The recording row's level bars take a caller's modifier. */
    @Test
    fun theLevelBarsTakeACallersModifier() {
        // A node with this tag exists only if levelBars applies the caller's modifier to its own
        // layout.
        compose.setContent { RecordingGlass.levelBars(Color.Red, 3, 24.dp, Modifier.testTag("bars")) }
        compose.onNodeWithTag("bars").assertExists()
    }
}
