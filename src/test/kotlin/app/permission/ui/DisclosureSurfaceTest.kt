package app.permission.ui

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

/** The permission disclosure card: its confirm button shows its label (boldButtonLabel) and confirms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DisclosureSurfaceTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun theConfirmLabelConfirms() {
        var confirmed = 0
        compose.setContent { DisclosureSurface("Микрофон", "Для голосовых", emptyList(), "Разрешить", { confirmed++ }, {}) }
        compose.onNodeWithText("Разрешить").performClick()
        compose.waitForIdle()
        assertEquals(1, confirmed)
    }
}
