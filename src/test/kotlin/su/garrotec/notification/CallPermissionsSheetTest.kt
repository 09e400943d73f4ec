/*
 * Renders CallPermissionsSheet on its own under the signed-in activity rule. Tapping the row for
 * the app's system settings must start an activity with the application-details settings action;
 * tapping the close button must run the callback given to the sheet.
 */
package su.garrotec.notification

import android.provider.Settings
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.app

/** Job: the call-permissions sheet opens the system screen of a row and closes by its button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class CallPermissionsSheetTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aRowOpensItsSettingsAndTheButtonClosesTheSheet() {
        var closed = false
        // The lambda passed in is what the close button calls; it sets closed, which the last
        // assertion reads.
        compose.setContent { CallPermissionsSheet({ closed = true }) }
        compose.onNodeWithText("Системные настройки приложения").performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        compose.onNodeWithText("Закрыть").performClick()
        assertTrue(closed)
    }
}
