/*
 * Invokes ScreenRouter as a (Composer, Int) -> Unit restart lambda with a microphone icon, a
 * title, a subtitle, a false flag, a tap callback and the trailing numbers 0 and 10. It checks
 * that the subtitle is drawn and that a click on the title runs the tap.
 */
package app.call.ui

import android.app.Application
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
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
import su.garrotec.viewmodel.SignedInModel

/** The restart lambda ScreenRouter draws the call-permissions sheet's row again (its last kind, PermissionRow), with its tap. */
@RunWith(RobolectricTestRunner::class)
class ScreenRouterTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun thePermissionRowIsDrawnAgain() {
        var taps = 0
        // taps counts the calls of the callback passed fifth, the only lambda the router gets.
        compose.setContent { (ScreenRouter(Icons.Default.Mic, "Микрофон", "Для голосовых звонков", false, { taps++ }, 0, 10) as (Composer, Int) -> Unit)(currentComposer, 0) }
        compose.onNodeWithText("Для голосовых звонков").assertExists()
        compose.onNodeWithText("Микрофон").performClick()
        // One click on «Микрофон» runs the tap exactly once.
        assertEquals(1, taps)
    }
}
