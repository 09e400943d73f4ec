package app.ui.compose

import android.app.Application
import android.util.Base64
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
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

    /** A track picked on this device holds its audio as Base64: the stage's preview plays it from a temp file (DecodeToTempFileCoroutine). */
    @Test
    fun aBase64TrackPlaysItsPreviewFromATempFile() {
        val throwFiles = { app.cacheDir.listFiles { f -> f.name.startsWith("garrotec_throw_") }.orEmpty().toList() }
        throwFiles().forEach { it.delete() }
        val audio = byteArrayOf(1, 2, 3, 4)
        val track = MusicMessage(id = "m2", title = "Песня", artist = "", data = Base64.encodeToString(audio, Base64.NO_WRAP), duration = 3, ext = "ogg")
        try {
            compose.setContent { MusicThrowStage(track, "Анна", {}, {}) }
            compose.waitUntil(5_000) { throwFiles().isNotEmpty() }
            val file = throwFiles().single()
            assertEquals(true, file.name.endsWith(".ogg"))
            assertArrayEquals(audio, file.readBytes())
        } finally {
            throwFiles().forEach { it.delete() }
        }
    }
}
