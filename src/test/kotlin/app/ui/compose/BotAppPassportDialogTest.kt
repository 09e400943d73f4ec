/*
 * Draws the passport dialog with fixed arguments and records each callback's name in a list in
 * call order. It then checks that the banner text and the title are shown, and that the inner
 * button and the confirm button fire their callbacks in the order they were tapped.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** A bot program's passport before it opens: its title, may/may-not list and buttons; its inner button opens the permissions, the confirm button the program. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BotAppPassportDialogTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun thePassportOpensPermissionsAndTheProgram() {
        // The list keeps call order, so the final assertion checks which callbacks ran, their
        // order, and that cancel never ran.
        val calls = ArrayList<String>()
        compose.setContent {
            BotAppPassportDialog("Шахматы", "игра", "abcdef", 4096L, true, { calls += "open" }, { calls += "permissions" }, { calls += "cancel" })
        }
        compose.onNodeWithText("Программа обновилась").assertExists()
        compose.onNodeWithText("Шахматы").assertExists()
        // Runs the node's OnClick semantics action directly instead of injecting a touch at its
        // position.
        compose.onNodeWithText("Понятно").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("Открыть приложение").performClick()
        compose.waitForIdle()
        // permissions comes first, then open, and cancel is absent, so neither tap went through
        // the cancel callback.
        assertEquals(listOf("permissions", "open"), calls)
    }
}
