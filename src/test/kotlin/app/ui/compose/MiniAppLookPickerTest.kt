/*
 * Composes MiniAppLookPicker alone, with the layout held in a test-owned state. It clicks the
 * cards chip and checks that the layout callback wrote the new value back.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.runtime.mutableStateOf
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

/** The mini app's look picker: a tap on a layout chip picks that layout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MiniAppLookPickerTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTapOnCardsPicksTheCardLayout() {
        // Held outside setContent so the picker's callback can change it and the picker recomposes
        // with the new layout.
        val layout = mutableStateOf("list")
        compose.setContent {
            // The layout callback maps a null choice to list, so the test's state never holds
            // null.
            MiniAppLookPicker("default", null, layout.value, "filled", {}, {}, { layout.value = it ?: "list" }, {}, "Заголовок", "Текст", "Кнопка", true)
        }
        compose.onNodeWithText("Карточками").performClick()
        // Lets the click's state write and recomposition finish before the value is read.
        compose.waitForIdle()
        assertEquals("cards", layout.value)
    }
}
