package pelvivel

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** A PelviVel page's swipe card: dragged sideways past its threshold (DragAnimationHandler's drag job), its release sends the right action. */
@RunWith(RobolectricTestRunner::class)
class PelviVelSwipeTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aCardDraggedPastItsThresholdSendsTheRightAction() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {}, "body": [{"type": "swipe", "threshold": 0.3, "right": {"payload": "like"}, "children": [{"type": "text", "text": "Карточка"}]}]}""")!!
        val sent = ArrayList<PelviVelAction>()
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides StateStore(spec.state)) { PelviVelView.PelviVelNodeView(spec.body[0], spec.theme, { sent += it }) }
        }
        val root = compose.onRoot()
        root.performTouchInput { down(Offset(width * 0.2f, 10f)) }
        // The card moves a step at a time, each step applied before the next (as frames do).
        repeat(6) { root.performTouchInput { moveBy(Offset(width / 10f, 0f)) }; compose.waitForIdle() }
        root.performTouchInput { up() }
        compose.waitForIdle()
        assertEquals(listOf("like"), sent.map { it.payload })
    }
}
