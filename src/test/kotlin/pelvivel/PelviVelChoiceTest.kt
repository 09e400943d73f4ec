/*
 * Renders a choice bound to size and a stat whose text fills in size, both reading one shared
 * StateStore, then taps the unselected option. Options are found by their rendered text, which
 * carries a marker: ○ when unselected and ● when selected. So the later asserts also check that
 * the choice redrew with the new selection.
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

/** A PelviVel page's choice: a tapped option's value goes to the bound variable, which a stat shows. */
@RunWith(RobolectricTestRunner::class)
class PelviVelChoiceTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTappedOptionSetsTheVariable() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {"size": "m"}, "body": [
            {"type": "choice", "var": "size", "label": "Размер", "options": [{"value": "m", "label": "Средний"}, {"value": "l", "label": "Большой"}]},
            {"type": "stat", "label": "Выбрано", "value": "size={size}"}]}""")!!
        // One store instance is kept outside the composition so the test can read the value the
        // click writes.
        val store = StateStore(spec.state)
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides store) { spec.body.forEach { PelviVelView.PelviVelNodeView(it, spec.theme, {}) } }
        }
        // The stat's template size={size} is filled from the initial state before any tap.
        compose.onNodeWithText("size=m").assertExists()
        compose.onNodeWithText("○ Большой").performClick()
        compose.waitForIdle()
        assertEquals("l", store.values["size"])
        compose.onNodeWithText("● Большой").assertExists()
        // The stat redraws from the same store, so its text follows the new value.
        compose.onNodeWithText("size=l").assertExists()
    }
}
