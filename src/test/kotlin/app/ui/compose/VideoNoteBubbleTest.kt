/*
 * Renders a single video-note message in the chat bubble and checks its two starting states. A
 * note known only by its server id shows a play control, and a tap must call the LocalLoadMedia
 * handler provided here with the message id and the video id. After that tap the bubble shows its
 * playing label. A note stored as a local file shows a preview, built from a frame the test
 * registers with Robolectric's media retriever shadow for that path.
 */
package app.ui.compose

import android.app.Application
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/** A video note in the chat is its round bubble; a tap on one kept on the server loads it through the chat's loadMedia and shows it as playing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoNoteBubbleTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun tappingAServerNoteAsksForIt() {
        // Only videoId is set and there is no local video, so the bubble has to fetch the note
        // through the loader.
        val note = Message("m1", "Видеосообщение", "me", videoId = "v42", isVideoMessage = true)
        val asked = mutableListOf<Pair<String, String>>()
        compose.setContent {
            // The provided loader records each pair of ids and ignores its last two arguments.
            CompositionLocalProvider(LocalLoadMedia provides { id, media, _, _ -> asked += id to media }) { Bubble(note, true) }
        }
        compose.onNodeWithText("Вы").assertExists()
        compose.onNodeWithContentDescription("Воспроизвести").performClick()
        compose.waitForIdle()
        // Exactly one load, with the message id first and the video id second; a second call from
        // the same tap would also fail.
        assertEquals(listOf("m1" to "v42"), asked)
        compose.onNodeWithText("Вы в кружке").assertExists()
    }

    @Test
    fun aNoteOnDiskShowsItsFirstFrame() {
        // The note's first frame, as the device's retriever would read it from the file.
        ShadowMediaMetadataRetriever.addFrame("/notes/n2.mp4", 0L, android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888))
        try {
            // The path after the FILE: prefix is the one the frame was registered under above,
            // which is what lets a preview appear.
            val note = Message("n2", "Видеосообщение", "me", video = "FILE:/notes/n2.mp4", isVideoMessage = true)
            compose.setContent { Bubble(note, true) }
            // The preview may appear only after the frame has been read, so the test polls for up
            // to 10 s for its content description.
            compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Превью видеосообщения").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // The shadow's frames are static, so they are cleared even when the wait fails, which
            // keeps them out of other tests.
            ShadowMediaMetadataRetriever.reset()
        }
    }
}
