/*
 * Renders a two-column showcase and a product card from one page. It clicks two tiles and the
 * product's button, recording each action's payload in the order sent.
 */
package pelvivel

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** A PelviVel page's showcase tiles and product card: a tapped tile or product button sends its action. */
@RunWith(RobolectricTestRunner::class)
class PelviVelShowcaseTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTappedTileAndAProductButtonSendTheirActions() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "body": [
            {"type": "showcase", "title": "Меню", "columns": 2, "items": [
                {"title": "Кофе", "subtitle": "200 мл", "emoji": "☕", "action": {"payload": "coffee"}},
                {"title": "Чай", "emoji": "🍵"}]},
            {"type": "product", "title": "Торт", "price": "500 ₽", "old_price": "700 ₽", "stock": 3,
                "actions": [{"type": "button", "label": "Купить", "action": {"payload": "buy"}}]}]}""")!!
        // Only payloads are recorded, so the expected list shows which clicks sent an action and
        // in what order.
        val sent = ArrayList<String>()
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides StateStore(spec.state)) {
                spec.body.forEach { PelviVelView.PelviVelNodeView(it, spec.theme, { a -> sent += a.payload }) }
            }
        }
        compose.onNodeWithText("Кофе").performClick()
        // The tea tile has no action, so this click must add nothing to sent.
        compose.onNodeWithText("Чай").performClick()
        // The old price is drawn as its own text node, apart from the current price.
        compose.onNodeWithText("700 ₽").assertExists()
        compose.onNodeWithText("Купить").performClick()
        compose.waitForIdle()
        // coffee comes from the first click and buy from the third; nothing sits between them.
        assertEquals(listOf("coffee", "buy"), sent)
    }
}
