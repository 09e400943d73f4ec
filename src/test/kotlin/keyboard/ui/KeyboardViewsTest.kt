package keyboard.ui

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyboardViewsTest {
    private val compose = createComposeRule()

    // The app's manifest does not list the empty ComponentActivity that the compose rule starts,
    // so it is registered before the rule launches it.
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun showsTheRussianKeysAndTypesAWordThroughThem() {
        var typed = TextFieldValue("")
        showKeyboard { typed = it }
        compose.waitForIdle()
        // The letters page of the default language (Russian): ЙЦУКЕН rows, caps on at the start.
        compose.onNodeWithText("Й").assertExists()
        compose.onNodeWithText("Э").assertExists()
        compose.onNodeWithText("?123").assertExists()
        // The first letter is capitalised automatically, the rest are typed in lower case.
        for (label in listOf("П", "р", "и", "в", "е", "т")) {
            compose.onAllNodesWithText(label).onFirst().performClick()
            compose.waitForIdle()
        }
        assertEquals("Привет", typed.text)
        assertEquals(6, typed.selection.end)
    }

    @Test
    fun thePageKeysSwitchBetweenLettersAndBothSymbolPages() {
        var typed = TextFieldValue("")
        showKeyboard { typed = it }
        // Each tap goes through the pointer handler's whens, indexed by EnumMappings.
        for (label in listOf("Д", "?123", "1", "=\\<", "€", "АБВ", "а")) {
            compose.onAllNodesWithText(label, ignoreCase = true).onFirst().performClick()
            compose.waitForIdle()
        }
        assertEquals("Д1€а", typed.text)
    }

    /** «Раскладка» turns a word typed in the Latin layout into Russian, also the keys at its ends ("[" is х, "," is б). */
    @Test
    fun theLayoutSwitchRemapsTheKeysAtAWordsEnds() {
        assertEquals("хлеб", keyboard.transform(keyboard.EditorState("[kt,", 4, 4), keyboard.EditAction.SWITCH_LAYOUT).text)
    }

    /** The keyboard over its own text value; [onTyped] gets each new value. */
    private fun showKeyboard(onTyped: (TextFieldValue) -> Unit) = compose.setContent {
        var value by remember { mutableStateOf(TextFieldValue("")) }
        KeyboardViews.showKeyboard(
            value, { value = it; onTyped(it) },
            false, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
        )
    }
}
