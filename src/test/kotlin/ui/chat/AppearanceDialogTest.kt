package ui.chat

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The chat's appearance dialog is the first commit's AppearanceSurface: its Save closes the dialog
 * and its Cancel resets, as ChatAppearanceDialog hands them on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h914dp")
class AppearanceDialogTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun saveClosesAndCancelResets() {
        val calls = mutableListOf<String>()
        compose.setContent {
            ChatAppearanceDialog(ChatAppearance(), { calls += "change" }, { calls += "reset" }) { calls += "dismiss" }
        }
        compose.onNodeWithText("Сохранить").performClick()
        compose.onNodeWithText("Отмена").performClick()
        assertEquals(listOf("dismiss", "reset"), calls)
    }
}
