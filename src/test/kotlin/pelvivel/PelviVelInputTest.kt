/*
 * Renders an input bound to name, starting from an empty value, then types into it. It checks both
 * the store and whether the placeholder text is still drawn.
 */
package pelvivel

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel

/** A PelviVel page's input field: its frame shows the placeholder while empty; typed text goes to the bound variable. */
@RunWith(RobolectricTestRunner::class)
class PelviVelInputTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun showsThePlaceholderUntilTextIsTyped() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {"name": ""}, "body": [{"type": "input", "var": "name", "placeholder": "Ваше имя"}]}""")!!
        val store = StateStore(spec.state)
        compose.setContent {
            CompositionLocalProvider(PelviVelLocals.localPelviVelState provides store) { PelviVelView.PelviVelNodeView(spec.body[0], spec.theme, {}) }
        }
        compose.onNodeWithText("Ваше имя").assertExists()
        // The field is found by its set-text semantics action rather than by text, since the only
        // text it shows at first is the placeholder.
        compose.onNode(hasSetTextAction()).performTextInput("Ann")
        compose.waitForIdle()
        // The typed characters reach the bound variable as a plain string.
        assertEquals("Ann", store.values["name"])
        // Once the value is non-empty the placeholder is no longer in the tree.
        compose.onNodeWithText("Ваше имя").assertDoesNotExist()
    }
}
