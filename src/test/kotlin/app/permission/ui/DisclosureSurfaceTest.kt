/*
 * Renders the permission disclosure card with a title, a reason, no items and a confirm label. It
 * checks that tapping the label calls the confirm callback once. The compose rule runs inside the
 * signed-in activity rule chain.
 */
package app.permission.ui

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

/** The permission disclosure card: its confirm button shows its label (boldButtonLabel) and confirms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DisclosureSurfaceTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun theConfirmLabelConfirms() {
        var confirmed = 0
        // The fifth argument counts confirmations; the last callback is left empty.
        compose.setContent { DisclosureSurface("Микрофон", "Для голосовых", emptyList(), "Разрешить", { confirmed++ }, {}) }
        compose.onNodeWithText("Разрешить").performClick()
        compose.waitForIdle()
        // Exactly one, so a click that fired twice would fail.
        assertEquals(1, confirmed)
    }
}
