/*
 * Parses a keyboard from its header line and JSON, and renders it through
 * PelviVelKt.renderKeyboard with an enabled flag held in Compose state. Its one button is tapped
 * before and after the flag is turned on. tapped records the button the callback receives, so null
 * means the tap was ignored.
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
import androidx.compose.runtime.mutableStateOf
import su.garrotec.viewmodel.SignedInModel

/** A bot keyboard's buttons (BotActionButton, restarted through ParamsForwardingComposable) are inert while the chat is busy and work again after. */
@RunWith(RobolectricTestRunner::class)
class BotActionButtonTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aBusyKeyboardIgnoresTaps() {
        // The first line is the header parseButtons reads, followed by the keyboard as JSON with
        // one button whose payload is sushi. The !! fails the test if parsing returns null.
        val spec = parseButtons("GARROTEC_KEYBOARD_V1\n{\"title\":\"Заказ\",\"buttons\":[{\"label\":\"Суши\",\"payload\":\"sushi\"}]}")!!
        val enabled = mutableStateOf(false)
        var tapped: BotKeyboardButton? = null
        // Reading enabled.value inside setContent makes the keyboard redraw when the flag changes.
        // The composer and 0 are passed by hand because the call goes to the static form.
        compose.setContent { PelviVelKt.renderKeyboard(spec, enabled.value, { tapped = it }, currentComposer, 0) }
        compose.onNodeWithText("Суши").performClick()
        assertEquals(null, tapped)
        enabled.value = true
        // Setting the state schedules a redraw, and waitForIdle lets it finish before the second
        // tap.
        compose.waitForIdle()
        compose.onNodeWithText("Суши").performClick()
        assertEquals("sushi", tapped?.payload)
    }
}
