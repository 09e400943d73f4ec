package ui.chat

import android.app.Application
import androidx.compose.material3.Text
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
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
 * A message row answers by the swipe-to-reply drag (dragGestureCoroutine with
 * SwipeDragHandler2 and SwipeRevealAction): a short pull springs back, a pull past the threshold
 * replies.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReplySwipeTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aLongPullRepliesAShortOneDoesNot() {
        var replies = 0
        compose.setContent {
            SwipeToReply("m-1", Color.Cyan, true, { replies++ }) { Text("Привет, как дела у тебя сегодня?") }
        }
        val row = compose.onNodeWithText("Привет, как дела у тебя сегодня?")
        row.performTouchInput { swipeLeft(centerX, centerX - 20f) }
        compose.runOnIdle { assertEquals(0, replies) }
        // The pull moves the row a step at a time, each step applied before the next (as frames do).
        row.performTouchInput { down(Offset(right - 5f, centerY)) }
        repeat(10) { row.performTouchInput { moveBy(Offset(-20f, 0f)) } }
        row.performTouchInput { up() }
        compose.runOnIdle { assertEquals(1, replies) }
    }
}
