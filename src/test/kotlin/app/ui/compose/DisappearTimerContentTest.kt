package app.ui.compose

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DisappearTimerContentTest {
    private val compose = createComposeRule()

    // The app's manifest does not list the empty ComponentActivity that the compose rule starts
    // (no manifest merger here), so it is registered before the rule launches it.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun showsTheOptionsAndPicksOne() {
        var picked = -1
        var dismissed = false
        val items = listOf(0 to "Выключено", 3600 to "1 час", 86400 to "1 день")
        compose.setContent {
            DisappearTimerContent(items, 3600, { picked = it }, { dismissed = true })()
        }
        compose.onNodeWithText("Исчезающие сообщения").assertExists()
        compose.onNodeWithText("1 час").assertExists()
        compose.onNodeWithText("1 день").performClick()
        assertEquals(86400, picked)
        assertEquals(true, dismissed)
    }
}
