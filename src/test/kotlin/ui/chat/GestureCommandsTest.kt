package ui.chat

import android.app.Application
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.TouchInjectionScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import gesture.ChatAction
import gesture.Commit
import gesture.GestureEvent
import gesture.GestureMap
import gesture.GesturePhase
import gesture.GestureState
import gesture.NoActionOutcome
import gesture.TapOutcome
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** Gesture commands in chat (a swipe or shape on the composer, held, commits its chat action). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GestureCommandsTest {
    private val compose = createComposeRule()

    // The empty ComponentActivity the compose rule starts is not in the app's manifest.
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val states = mutableListOf<GestureState?>()
    private val outcomes = mutableListOf<GestureEvent>()

    // The composer area as the send button and the chat screen wrap it: Modifier.pointerGestures.
    private fun show(map: GestureMap) = compose.setContent {
        Box(Modifier.fillMaxSize().testTag("area").pointerGestures(map, true, { states += it }, { outcomes += it }))
    }

    // One gesture: the moves, then (when held) a pause past the arm delay, with a small tremble
    // of the fingers as a held finger makes, before the fingers lift.
    private fun gesture(hold: Boolean, fingers: Int = 1, moves: TouchInjectionScope.() -> Unit) {
        val area = compose.onNodeWithTag("area")
        area.performTouchInput(moves)
        if (hold) {
            SystemClock.sleep(100)
            area.performTouchInput { repeat(fingers) { moveBy(it, Offset(0f, -1f)) } }
        }
        area.performTouchInput { repeat(fingers) { up(it) } }
        compose.waitForIdle()
    }

    private fun TouchInjectionScope.swipe(dx: Float, dy: Float, steps: Int = 8) {
        down(center)
        repeat(steps) { moveBy(Offset(dx.dp.toPx() / steps, dy.dp.toPx() / steps)) }
    }

    @Test
    fun swipeUpHeldSends() {
        show(GestureMap.DEFAULT)
        gesture(hold = true) { swipe(0f, -80f) }
        assertEquals(listOf<GestureEvent>(Commit(ChatAction.SEND)), outcomes)
        assertTrue(states.any { it?.phase == GesturePhase.ARMED && it.intent?.action == ChatAction.SEND })
        assertEquals(GesturePhase.IDLE, states.last()?.phase)
    }

    @Test
    fun tapUnheldSwipeAndCancelCommitNothing() {
        show(GestureMap.DEFAULT)
        gesture(hold = true) { down(center) }
        gesture(hold = false) { swipe(0f, -80f) }
        gesture(hold = true) { swipe(-80f, 0f) }
        assertEquals(listOf(TapOutcome, NoActionOutcome, NoActionOutcome), outcomes)
    }

    @Test
    fun chatAreaTakesOnlyTwoFingersUp() {
        // The chat screen wraps its area with GestureMap.EMPTY: one finger does nothing there.
        show(GestureMap.EMPTY)
        gesture(hold = true) { swipe(0f, -80f) }
        gesture(hold = true, fingers = 2) {
            down(0, center)
            down(1, center + Offset(40.dp.toPx(), 0f))
            repeat(8) {
                moveBy(0, Offset(0f, -10.dp.toPx()))
                moveBy(1, Offset(0f, -10.dp.toPx()))
            }
        }
        assertEquals(listOf(NoActionOutcome, Commit(ChatAction.LIVE_MODE)), outcomes)
    }

    @Test
    fun circleOpensRadialMenuAndLShapeMediaTray() {
        show(GestureMap.DEFAULT)
        gesture(hold = true) {
            val r = 60.dp.toPx()
            down(center + Offset(r, 0f))
            for (i in 1..24) {
                val a = i * 2 * Math.PI / 24
                moveTo(center + Offset((r * cos(a)).toFloat(), (r * sin(a)).toFloat()))
            }
        }
        gesture(hold = true) {
            swipe(0f, 80f)
            repeat(8) { moveBy(Offset(10.dp.toPx(), 0f)) }
        }
        assertEquals(listOf<GestureEvent>(Commit(ChatAction.RADIAL_MENU), Commit(ChatAction.MEDIA_TRAY)), outcomes)
    }
}
