package app.ui.compose

import android.app.Application
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.theme.ThemeAccents
import app.ui.theme.AccentColors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The accent picker: a tapped preset becomes the theme's accents, and the next start reads them back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccentColorPickerTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aPickedAccentIsAppliedAndRestoredAtTheNextStart() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Opaque colours, whose packed bits are negative longs.
        val rose = AccentColorPreset("Роза", Color(0xFFFF3D7F), Color(0xFFFF6FA1), Color(0xFFC2185B))
        compose.setContent { FlowRow { AccentColorPickerContent(app, listOf(rose)) } }

        compose.onNodeWithText("Роза").performClick()
        assertEquals(rose.accent, ThemeAccents.primary)

        resetAccents()
        AccentColors.load(app)
        assertEquals(rose.accent, ThemeAccents.primary)
        assertEquals(rose.gradientMid, ThemeAccents.secondary)
        assertEquals(rose.gradientEnd, ThemeAccents.tertiary)
    }

    // The theme's own blues, as the app starts with them; the accents are process-wide.
    @After
    fun resetAccents() {
        ThemeAccents.primary = Color(0xFF00E5FF)
        ThemeAccents.secondary = Color(0xFF00B4FF)
        ThemeAccents.tertiary = Color(0xFF0066FF)
    }
}
