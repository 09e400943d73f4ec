package keyboard.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyboardTypingTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    /** The in-app keyboard (as the chat's composer shows it) types a tapped key into the text it edits. */
    @Test
    fun aTappedKeyIsTypedIntoTheText() {
        var text = ""
        compose.setContent {
            var value by remember { mutableStateOf(TextFieldValue("")) }
            KeyboardViews.showKeyboard(value, { value = it; text = it.text }, false, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {})
        }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("ф", ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("ф", ignoreCase = true)[0].performTouchInput { click() }
        compose.waitForIdle()
        assertEquals("ф", text.lowercase())
    }
}
