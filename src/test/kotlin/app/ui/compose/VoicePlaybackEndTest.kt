package app.ui.compose

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/** A voice message fetched for playback: once it has played to its end, its player and its file are let go (PlaybackCompletionListener4). */
@RunWith(RobolectricTestRunner::class)
class VoicePlaybackEndTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private fun playFiles() = SignedInModel.app.cacheDir.listFiles { f -> f.name.startsWith("garrotec_play_") }.orEmpty().size

    @Test
    fun theEndOfAFetchedVoiceMessageDeletesItsFile() {
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        try {
            val before = playFiles()
            compose.setContent { VoiceMessagePlayer(Message("v-1", "", "pk-bob", voice = "AAAA"), false) { ByteArray(16) } }
            compose.onNodeWithContentDescription("Слушать").performClick()
            // The fetched bytes become a file on the IO dispatcher, the player starts on the main looper.
            SignedInModel.awaitMain { player != null }
            assertEquals(before + 1, playFiles())
            player!!.invokeCompletionListener()
            SignedInModel.awaitMain { playFiles() == before }
            compose.waitForIdle()
            assertEquals(before, playFiles())
            compose.onNodeWithContentDescription("Слушать").assertExists()
        } finally {
            ShadowMediaPlayer.setCreateListener(null)
            ShadowMediaPlayer.resetStaticState()
        }
    }

    /** A tap on the playing voice note's waveform seeks its player there (ScreenActions kind 3). */
    @Test
    fun aTapOnThePlayingWaveformSeeksThere() {
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        try {
            compose.setContent { VoiceMessagePlayer(Message("v-2", "", "pk-bob", voice = "AAAA"), false) { ByteArray(16) } }
            compose.onNodeWithContentDescription("Слушать").performClick()
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithContentDescription("Пауза").assertExists() }.isSuccess }
            // The button shows «Пауза» at once; the player comes once the fetched bytes are a file (IO, then the main looper).
            SignedInModel.awaitMain { player != null }
            compose.onNodeWithContentDescription("Ползунок голосового").performTouchInput { click(androidx.compose.ui.geometry.Offset(width * 0.75f, height / 2f)) }
            compose.runOnIdle { assertEquals(true, player!!.currentPositionRaw >= 7_000) }
        } finally {
            ShadowMediaPlayer.setCreateListener(null)
            ShadowMediaPlayer.resetStaticState()
        }
    }
}
