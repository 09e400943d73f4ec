package keyboard.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import keyboard.Key
import keyboard.KeyBox
import keyboard.KeyType
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A key of the keyboard restarts through IconComposable (kind 0): run alone, it draws the key, and it follows the shift state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyRestartTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theKeyRedrawsThroughItsRestartLambda() {
        lateinit var controller: KeyboardController
        val box = KeyBox(Key(KeyType.CHAR, "ж"), 0, 0f, 0f, 120f, 120f)
        compose.setContent {
            val scope = rememberCoroutineScope()
            val view = LocalView.current
            controller = remember { KeyboardController(scope, view, KeyboardSettings(app)) }
            (IconComposable(controller, box, 1f, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("ж").assertExists()
        compose.runOnIdle { controller.capsMode = CapsMode.ONCE }
        compose.onNodeWithText("Ж").assertExists()
    }
}
