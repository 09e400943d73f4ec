package pelvivel

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import app.media2.SoundFx
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.viewmodel.SignedInModel
import java.io.File

/** A PelviVel page's sound node plays its built-in effect, loaded by SoundPoolLoader. */
@RunWith(RobolectricTestRunner::class)
class PelviVelSoundTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aSoundNodePlaysItsEffect() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {}, "body": [{"type": "sound", "play": "click", "volume": 0.5}]}""")!!
        val wav = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "garrotec_bot_sfx/click_v1.wav").absolutePath
        try {
            compose.setContent { PelviVelViewContent(spec.theme, StateStore(spec.state), spec, {})() }
            compose.waitUntil(10_000) { SoundFx.soundPool?.let { shadowOf(it).wasPathPlayed(wav) } == true }
        } finally {
            SoundFx.soundPool?.release()
            SoundFx.soundPool = null
            SoundFx.sfxCache = emptyMap()
        }
    }
}
