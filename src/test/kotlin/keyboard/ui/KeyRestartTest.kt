/*
 * Each test calls a restart lambda directly as a composable, casting it to (Composer, Int) -> Unit
 * inside setContent. The key test keeps the KeyboardController built from the composition's scope
 * and view. It flips capsMode on the UI thread and expects the label to change from lower to upper
 * case. The strip test counts undo calls on a wide screen, and the report test only checks that
 * its menu item is drawn.
 */
package keyboard.ui

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import androidx.test.core.app.ApplicationProvider
import keyboard.Key
import keyboard.KeyBox
import keyboard.KeyType
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The keyboard's restart lambdas draw their composables: a key through IconComposable (kind 0), following the shift
 * state; the selection strip through CombinedActionLambda (kind 0), whose undo runs the strip's callback; the report
 * button through ComposeKeyboardAction (kind 2).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyRestartTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theKeyRedrawsThroughItsRestartLambda() {
        // lateinit because the controller only exists once composition has run. Reading it before
        // setContent would throw.
        lateinit var controller: KeyboardController
        // A single character key; the label drawn is its text, cased by the controller's capsMode.
        val box = KeyBox(Key(KeyType.CHAR, "ж"), 0, 0f, 0f, 120f, 120f)
        compose.setContent {
            val scope = rememberCoroutineScope()
            val view = LocalView.current
            // remember keeps one controller across recompositions, so the capsMode change below
            // reaches the drawn key.
            controller = remember { KeyboardController(scope, view, KeyboardSettings(app)) }
            (IconComposable(controller, box, 1f, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("ж").assertExists()
        // Setting capsMode to ONCE recomposes the key, which must now show the upper-case letter.
        compose.runOnIdle { controller.capsMode = CapsMode.ONCE }
        compose.onNodeWithText("Ж").assertExists()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    @Config(qualifiers = "w900dp-h600dp") // wide enough for all eight items of the strip
    fun theSelectionStripRedrawsThroughItsRestartLambda() {
        // Counts calls of the fourth lambda, the one the undo button runs.
        var undone = 0
        compose.setContent {
            (CombinedActionLambda({ _: Any? -> }, {}, {}, { undone++ }, true, Color.White.value.toLong(), Modifier, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithContentDescription("Вырезать выделенное").assertExists()
        compose.onNodeWithContentDescription("Отменить правку").performClick()
        compose.runOnIdle { assertEquals(1, undone) }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theReportMenuItemRedrawsThroughItsRestartLambda() {
        compose.setContent {
            (ComposeKeyboardAction("comment", "c1", "текст", true, false, 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        // Only the item's presence is checked; nothing is clicked.
        compose.onNodeWithText("Пожаловаться").assertExists()
    }
}
