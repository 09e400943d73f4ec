/*
 * Shows the trust strip first and swaps it for the details dialog once the strip is tapped, using
 * a shared Boolean state to choose between them. The tap count confirms that the strip's click
 * handler ran once. After that, the dialog is checked for text built from the mark's owner fields.
 * The strip gets a lookup with no mark, and the dialog gets one carrying the test mark.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.garrotec.payment.TrustLookup
import app.garrotec.payment.TrustMark
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The Знак доверия strip and details dialog show their bodies (TrustStripContent, TrustMarkContent). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrustMarkPiecesTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun myBotsStripInvitesAnApplicationAndTheDialogShowsTheMarksOwner() {
        var taps = 0
        // Only the owner's name, the tax number and the username are asserted later: the dialog is
        // expected to join the first two with a comma and to prefix the username with @.
        val mark = TrustMark("ZD-7", "bot", "org", "active", "", "ООО Ромашка", "7700000001", 0.0, 0.0, "weather_bot", "", "", "")
        val details = androidx.compose.runtime.mutableStateOf(false)
        compose.setContent {
            // The strip's handler both counts the tap and sets details, so the next recomposition
            // replaces the strip with the dialog.
            if (!details.value) TrustStrip(TrustLookup(true, null), true) { taps++; details.value = true }
            else TrustDetailsDialog(TrustLookup(true, mark), "бота", false, {})
        }
        compose.onNodeWithText("Собеседники видят здесь «Осторожно». Нажмите, чтобы подать заявку на знак.").performClick()
        assertEquals(1, taps)
        // Lets the recomposition that swaps in the dialog finish before the dialog's text is
        // looked up.
        compose.waitForIdle()
        compose.onNodeWithText("ООО Ромашка, ИНН 7700000001").assertExists()
        compose.onNodeWithText("@weather_bot").assertExists()
    }
}
