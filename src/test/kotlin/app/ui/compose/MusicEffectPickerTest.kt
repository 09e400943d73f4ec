package app.ui.compose

import android.app.Application
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/**
 * The music dialog a picked music file opens in the chat (MusicEffectPickerSurface, drawn again by its restart lambda
 * SectionLambda): "Отправить" hands on the track's effect; "Бросить пальцем" opens the throw stage
 * (MusicThrowStageContent), where a fling of the card up to the partner's avatar hands on "thrown".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicEffectPickerTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theTrackGoesOnWithItsEffectOrThrownAtThePartner() {
        val track = MusicMessage(id = "m1", title = "Песня", artist = "", duration = 3, effectId = "neon")
        var picked: String? = null
        compose.setContent {
            (SectionLambda(track, {}, { it: String -> picked = it }, "Анна", 0, 0) as (Composer, Int) -> Unit)(currentComposer, 0)
        }
        compose.onNodeWithText("Оформление музыки").assertExists()
        compose.onNodeWithText("Отправить").performClick()
        assertEquals("neon", picked)

        compose.onNodeWithText("Бросить пальцем", substring = true).performClick()
        compose.onNodeWithText("Бросьте трек сюда").assertExists()
        compose.onNodeWithText("А").assertExists()
        compose.onNodeWithText("Песня").performTouchInput { swipeUp(startY = bottom, endY = top - 1500f, durationMillis = 150) }
        compose.waitForIdle()
        assertEquals("thrown", picked)
    }
}
