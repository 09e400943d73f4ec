/*
 * Draws ConfirmSheet with a title, a body, a confirm label and a fourth text that must appear on
 * the sheet. It clicks the confirm label and then «Отмена», and checks that each callback ran
 * exactly once.
 */
package app.call.ui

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

/** The trusted-devices confirm sheet (its restart lambdas TextActionContent and IconRowContent registered): the danger pill confirms, «Отмена» dismisses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfirmSheetTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun thePillConfirmsAndCancelDismisses() {
        var confirmed = 0
        var dismissed = 0
        compose.setContent {
            // Argument order: title, body, confirm label, extra line, onConfirm, onDismiss.
            ConfirmSheet("Забыть устройство?", "Компьютер больше не получит файлы.", "Забыть", "нет связи", { confirmed++ }, { dismissed++ })
        }
        compose.onNodeWithText("нет связи").assertExists()
        compose.onNodeWithText("Забыть").performClick()
        compose.onNodeWithText("Отмена").performClick()
        // waitForIdle lets the effects of both clicks settle before the counters are read.
        compose.waitForIdle()
        assertEquals(1, confirmed)
        // Cancel ran the dismiss callback once, and the earlier confirm did not also run it.
        assertEquals(1, dismissed)
    }
}
