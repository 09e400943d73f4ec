/*
 * Renders ChatAppearanceDialog with three callbacks that each add a tag to one list, presses Save
 * and then Cancel, and checks which tags arrived and in what order.
 */
package ui.chat

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The chat's appearance dialog is AppearanceSurface: its Save closes the dialog
 * and its Cancel resets, as ChatAppearanceDialog hands them on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h914dp")
class AppearanceDialogTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun saveClosesAndCancelResets() {
        val calls = mutableListOf<String>()
        compose.setContent {
            // Each callback adds its tag to calls when it runs, so the list records which
            // callbacks the two buttons reached and in what order.
            ChatAppearanceDialog(ChatAppearance(), { calls += "change" }, { calls += "reset" }) { calls += "dismiss" }
        }
        compose.onNodeWithText("Сохранить").performClick()
        compose.onNodeWithText("Отмена").performClick()
        // The exact list checks the order, and also that neither button reported a change.
        assertEquals(listOf("dismiss", "reset"), calls)
    }
}
