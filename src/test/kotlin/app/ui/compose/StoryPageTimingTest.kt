package app.ui.compose

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.Story
import su.garrotec.viewmodel.StoryMediaItem

/**
 * The story viewer's page timing is LoadWatchdog: a text page stays 7 s, then the last page closes the
 * viewer; its bar stops while the story is held (AnimationCoroutine).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoryPageTimingTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun aTextPageClosesTheViewerAfterSevenSeconds() {
        var closed = false
        compose.mainClock.autoAdvance = false
        compose.setContent {
            storyViewer(
                Story("s1", "pk", "Аня", "Привет"), { closed = true }, {}, null, null, { _, _ -> }, "", {}, { null }, {}, null, null,
                currentComposer, 0, 0, 0,
            )
        }
        compose.mainClock.advanceTimeBy(5_000)
        assertFalse(closed)
        compose.mainClock.advanceTimeBy(2_500)
        compose.waitForIdle()
        assertTrue(closed)
    }

    @Test
    fun theBarStopsWhileAReplyIsTypedOrSentAndGoesOnAfter() {
        var closed = false
        var answer: ((Boolean) -> Unit)? = null
        compose.mainClock.autoAdvance = false
        compose.setContent {
            storyViewer(
                Story("s1", "pk", "Аня", "Привет"), { closed = true }, {}, { _, done -> answer = done }, null, { _, _ -> }, "", {}, { null }, {},
                null, null, currentComposer, 0, 0, 0,
            )
        }
        compose.mainClock.advanceTimeBy(2_000)
        // Typing a reply focuses its field, and a sent reply waits for its answer: the page holds all that time.
        compose.onNode(hasSetTextAction()).performTextInput("Здорово")
        compose.mainClock.advanceTimeBy(10_000)
        compose.onNodeWithContentDescription("Отправить").performClick()
        compose.mainClock.advanceTimeBy(10_000)
        compose.waitForIdle()
        assertFalse(closed)
        // Once the reply is answered the bar goes on from where it stopped: about 5 s are left of the 7.
        compose.runOnIdle { answer!!.invoke(true) }
        compose.mainClock.advanceTimeBy(4_000)
        compose.waitForIdle()
        assertFalse(closed)
        compose.mainClock.advanceTimeBy(2_000)
        compose.waitForIdle()
        assertTrue(closed)
    }

    private fun View.videoView(): VideoView? =
        this as? VideoView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).videoView() } }

    @Test
    fun theNextVideoPagePlaysItsOwnClip() {
        val clips = listOf(StoryMediaItem("video", "file:///clips/a.mp4"), StoryMediaItem("video", "file:///clips/b.mp4"))
        lateinit var root: View
        compose.mainClock.autoAdvance = false
        compose.setContent {
            root = LocalView.current
            storyViewer(
                Story("s2", "pk", "Аня", "", mediaItems = clips), {}, {}, null, null, { _, _ -> }, "", {}, { null }, {}, null, null,
                currentComposer, 0, 0, 0,
            )
        }
        compose.mainClock.advanceTimeUntil { root.videoView() != null }
        // The first clip ends: the viewer goes on to the second page, whose clip the video view now plays.
        compose.runOnIdle { shadowOf(root.videoView()).onCompletionListener.onCompletion(null) }
        // The second clip is found off the main thread before the next frame, as a cached one is.
        compose.mainClock.advanceTimeByFrame()
        Thread.sleep(2000)
        compose.waitForIdle()
        compose.mainClock.advanceTimeByFrame()
        compose.waitForIdle()
        assertEquals("file:///clips/b.mp4", shadowOf(root.videoView()).videoURIString)
    }
}
