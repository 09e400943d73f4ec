/*
 * Renders one parsed canvas node inside a 200 dp box, taps the root's centre and checks the action
 * the node passes to its callback. The canvas is 100 units square, and its rectangle takes its
 * width from the state variable w through a calc. For that reason the page state is provided
 * through localPelviVelState as a StateStore built from spec.state.
 */
package pelvivel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** A PelviVel page's canvas (drawn by its draw lambda): a tap sends the tap action with the tap point in canvas units. */
@RunWith(RobolectricTestRunner::class)
class PelviVelCanvasTest {
    private val compose = createComposeRule()

    /**
     * SignedInModel.activityRule wraps the compose rule in a chain. Only the chain is registered
     * as a rule, so the compose rule runs inside it.
     */
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTapSendsTheTapActionWithItsPoint() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {"w": 100}, "body": [{"type": "canvas", "width": 100, "height": 100,
            "shapes": [{"kind": "rect", "x": 0, "y": 0, "w": {"calc": "w"}, "h": 100, "color": "#FF0000"}],
            "tap": {"payload": "hit", "label": "Hit"}}]}""")!!
        val sent = mutableListOf<PelviVelAction>()
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides StateStore(spec.state)) {
                Box(Modifier.width(200.dp)) { PelviVelView.PelviVelNodeView(spec.body[0], spec.theme, { sent += it }) }
            }
        }
        compose.onRoot().performTouchInput { click(center) }
        compose.waitForIdle()
        assertEquals("hit", sent.single().payload)
        // A tap at the centre lands halfway across the canvas, which is about 50 in its 100-unit
        // coordinates. The delta of 1.0 absorbs rounding from dp to pixels.
        assertEquals(50.0, (sent.single().scope["tap_x"] as Number).toDouble(), 1.0)
    }
}
