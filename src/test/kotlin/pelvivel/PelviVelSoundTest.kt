/*
 * Renders a whole page through TransitionView, clicks a button whose local action names the sound
 * tap, and waits until the shadow SoundPool reports the cached effect file as played. The finally
 * block clears SoundFx's shared pool and cache so the next test starts without them.
 */
package pelvivel

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** A PelviVel action's sound plays the built-in effect that SoundPoolLoader loads (playUiSound). */
@RunWith(RobolectricTestRunner::class)
class PelviVelSoundTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTappedButtonPlaysItsActionSound() {
        val spec = UiParser.parseScreen(UiParser.PREFIX + """{"id": "s", "state": {}, "body": [{"type": "button", "label": "Тук", "action": {"payload": "p", "local": true, "sound": "tap"}}]}""")!!
        // wasPathPlayed compares paths exactly, so this must be the absolute path of the effect
        // file in the cache directory.
        val wav = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "garrotec_bot_sfx/tap_v1.wav").absolutePath
        try {
            compose.setContent { PelviVelView.TransitionView(spec, {}, {}, Modifier, "bot", "m1") }
            compose.onNodeWithText("Тук").performClick()
            // A null pool counts as not yet played. The 10 s limit leaves time for the effect to
            // be written and loaded.
            compose.waitUntil(10_000) { SoundFx.soundPool?.let { shadowOf(it).wasPathPlayed(wav) } == true }
        } finally {
            // SoundFx's pool and cache outlive the test, so they are released and reset here even
            // when the wait fails.
            SoundFx.soundPool?.release()
            SoundFx.soundPool = null
            SoundFx.sfxCache = emptyMap()
        }
    }
}
