package ui.chat

import ai.AiCellAnswer
import android.app.Application
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.invite2.Draft
import app.invite2.ServiceConnections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel

/**
 * The on-device AI assistant. The sheet's buttons ask the bound local AiCellService (its
 * own "lios-ai" thread) about the selected message and show the answer or the error (from the
 * start: su.garrotec.start.AiAssistantTest).
 */
@RunWith(RobolectricTestRunner::class)

class AiAssistantSheetTest {
    private val compose = createComposeRule()
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    // The compose rule's empty activity is not in the app's manifest, so it is registered first.
    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val draft = Draft(
        "m1",
        "Релиз переносим на пятницу. Кот опять спит на клавиатуре. " +
            "В пятницу релиз выходит после проверки сборки. Сборки проверяет Оля в пятницу.",
    )
    private val input = mutableStateOf("")
    private val busy = mutableStateOf(false)
    private val result: MutableState<Result<AiCellAnswer>?> = mutableStateOf(null)

    /** Android binds the app's own AiCellService: the start's binding (AppStart.bindServices). */
    private fun withService() = su.garrotec.start.AppStart.bindServices(app)

    private fun showSheet() {
        compose.setContent {
            AiAssistantSheetContent(ServiceConnections.preview(draft, "chat-1"), draft, input, busy, app, "chat-1", result)()
        }
    }

    /** The reply comes from the service's thread to the main looper. */
    private fun awaitResult() {
        val until = System.currentTimeMillis() + 10_000
        while (result.value == null && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        compose.waitForIdle()
    }

    @Test
    fun askAnswersATypedQuestionAndShowsTheEngineError() {
        withService()
        showSheet()
        // A blank question starts nothing.
        compose.onNodeWithText("Спросить").performScrollTo().performClick()
        assertFalse(busy.value)
        assertNull(result.value)

        compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("Кто проверяет?")
        compose.onNodeWithText("Спросить").performScrollTo().performClick()
        awaitResult()
        assertEquals("Сборки проверяет Оля в пятницу.", result.value!!.getOrThrow().text)

        // A question of common words only leaves the engine nothing to match: its error comes
        // back from the service and is shown.
        result.value = null
        input.value = "что это?"
        compose.onNodeWithText("Спросить").performScrollTo().performClick()
        awaitResult()
        assertEquals("пустой вопрос", result.value!!.exceptionOrNull()?.message)
        compose.onNodeWithText("пустой вопрос").assertExists()
        assertFalse(busy.value)
    }

    @Test
    fun withoutTheServiceTheSheetSaysSoAndCanAskAgain() {
        // No binder: the job cannot be handed over.
        showSheet()
        compose.onNodeWithText("Кратко").performClick()
        awaitResult()
        assertEquals("AI Cell не приняла задание", result.value!!.exceptionOrNull()?.message)
        compose.onNodeWithText("AI Cell не приняла задание").assertExists()
        assertFalse(busy.value)
        compose.onNodeWithText("Спросить").assertExists()
    }
}
