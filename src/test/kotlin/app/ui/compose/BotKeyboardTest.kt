/*
 * Parses a keyboard spec from a header line followed by JSON, draws it through
 * PelviVelKt.renderKeyboard, and checks two things: a button's hint text is drawn, and tapping a
 * button passes that button, with its payload, to the callback.
 */
package app.ui.compose

import androidx.compose.runtime.currentComposer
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

/** A bot's keyboard shows each button's face (BotKeyboardActionButton) and hands a tapped one over. */
@RunWith(RobolectricTestRunner::class)
class BotKeyboardTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTappedButtonIsHandedOver() {
        // The !! fails the test at once if parseButtons rejects the text. The second button has no
        // "hint", so a button without one must parse and draw too.
        val spec = parseButtons(
            "GARROTEC_KEYBOARD_V1\n{\"title\":\"Заказ\",\"buttons\":[{\"label\":\"Пицца\",\"hint\":\"30 минут\",\"payload\":\"pizza\"},{\"label\":\"Суши\",\"payload\":\"sushi\"}]}",
        )!!
        var tapped: BotKeyboardButton? = null
        // renderKeyboard is called directly, with the current composer and 0 as its trailing
        // arguments.
        compose.setContent { PelviVelKt.renderKeyboard(spec, true, { tapped = it }, currentComposer, 0) }
        compose.onNodeWithText("30 минут").assertExists()
        compose.onNodeWithText("Суши").performClick()
        assertEquals("sushi", tapped?.payload)
    }
}
