/*
 * Composes a GradientButton and an OutlinedBtn in one column, clicks each one by its text, and
 * checks that each click lambda ran once, in click order. It runs under a plain Application, so
 * the app's own application class is not started.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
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

/** The gradient and outlined buttons press through AnimatedAction (bounce, then the click). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PressBounceButtonsTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun bothButtonsRunTheirClick() {
        val clicks = mutableListOf<String>()
        compose.setContent {
            Column {
                GradientButton("Войти") { clicks += "gradient" }
                OutlinedBtn(Modifier) { clicks += "outlined" }
            }
        }
        compose.onNodeWithText("Войти").performClick()
        // «Повторить» is the text OutlinedBtn shows, since no label is passed to it.
        compose.onNodeWithText("Повторить").performClick()
        // The click runs after the bounce animation, so the test waits for idle before reading the
        // recorded clicks.
        compose.waitForIdle()
        assertEquals(listOf("gradient", "outlined"), clicks)
    }
}
