package app.ui.compose

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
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

/** The effect picker a picked music file opens in the chat: "Без эффекта" and "Применить" hand "" on; its restart lambda (SectionLambda) draws it again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicEffectPickerTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun thePickedTrackGoesOnWithTheChosenEffect() {
        val track = MusicMessage(id = "m1", title = "Песня", artist = "", duration = 3, effectId = "neon")
        var picked: String? = null
        compose.setContent {
            // As its restart lambda runs it again: the same picker, drawn through SectionLambda.
            (SectionLambda(track, {}, { it: String -> picked = it }, "", 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("Песня").assertExists()
        compose.onNodeWithText("Без эффекта").performClick()
        compose.onNodeWithText("Применить").performClick()
        assertEquals("", picked)
    }
}
