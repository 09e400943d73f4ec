/*
 * Applies one button's effects to a StateStore twice and checks the results after each pass. It
 * then checks operator precedence by calling the expression engine directly.
 */
package pelvivel

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A page's action changes its state store, its calc value evaluated by the expression engine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StateStoreTest {
    private val page = UiParser.PREFIX + """
        {"id": "counter", "state": {"count": 2},
         "body": [{"type": "button", "label": "+1",
                   "action": {"payload": "inc", "local": true,
                              "effects": {"set": {"total": {"calc": "count * 2 + 1"}},
                                          "inc": [{"name": "count", "by": 1, "max": 3}]}}}]}
    """.trimIndent()

    @Test
    fun actionEffectsUpdateStateThroughTheEngine() {
        val spec = UiParser.parseScreen(page)!!
        val store = StateStore(spec.state)
        val action = (spec.body[0] as Button).action
        // The calc for total sees count before the increment: 2 * 2 + 1 = 5. Then count goes from
        // 2 to 3.
        store.applyEffects(action.effects, emptyMap())
        assertEquals(5.0, store.values["total"])
        assertEquals(3.0, store.values["count"])
        // The increment stops at its max.
        store.applyEffects(action.effects, emptyMap())
        // Second pass: total is 3 * 2 + 1 = 7, and count stays 3 because the increment is capped
        // at max 3.
        assertEquals(7.0, store.values["total"])
        assertEquals(3.0, store.values["count"])
    }

    @Test
    fun multiplicationBindsTighterThanAddition() {
        // With no variables, an empty map is enough. toNumber turns evaluate's result into a
        // Double for the exact comparison.
        assertEquals(7.0, ExpressionEngine.toNumber(ExpressionEngine.evaluate("1 + 2 * 3", emptyMap())), 0.0)
        assertEquals(9.0, ExpressionEngine.toNumber(ExpressionEngine.evaluate("(1 + 2) * 3", emptyMap())), 0.0)
    }
}
