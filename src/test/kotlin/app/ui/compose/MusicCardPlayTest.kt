/*
 * Composes a MusicBubble for a server track whose file is already on disk, then taps its play
 * action. It waits until the shared MusicPlayer reports that track playing with its duration.
 * MusicPlayer outlives each test, so it is stopped afterwards. Robolectric's ShadowMediaPlayer has
 * to be told about the file before the player opens it.
 */
package app.ui.compose

import android.app.Application
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import su.garrotec.viewmodel.SignedInModel

/** The music card's play button plays the track's prepared file through the shared player (AudioPlaybackJob). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicCardPlayTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    /**
     * Stops the shared player so a playing track doesn't carry into the next test.
     */
    @After
    fun stop() = MusicPlayer.stop()

    @Test
    fun playingAServerTrackPlaysItsPreparedFile() {
        val file = File(app.cacheDir, "t1.mp3").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // ShadowMediaPlayer needs media info registered for a data source; here it is 95 000 ms
        // long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(95_000, 0))
        val track = MusicMessage("t1", "Кино", "Группа крови", "/api/media/t1", 95)
        compose.setContent {
            // The file lambda hands back the file on disk for any track it is given.
            MusicBubble(track, false, emptyList(), emptyMap(), null, {}, null, false, null, null, { _: MusicMessage -> file }, null, prepared = true)
        }
        // Finds the node whose click action carries the play label.
        compose.onNode(SemanticsMatcher("play") { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Играть" }).performClick()
        // The track is prepared off the main thread and started on it.
        repeat(200) {
            if (!MusicPlayer.currentState().isPlaying) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
        }
        val state = MusicPlayer.currentState()
        // The state's text is the failure message. The expected duration of 95 s matches the 95
        // 000 ms registered above.
        assertEquals(state.toString(), Triple("t1", true, 95f), Triple(state.musicId, state.isPlaying, state.durationSec))
    }
}
