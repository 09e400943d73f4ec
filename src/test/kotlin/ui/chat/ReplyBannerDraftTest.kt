package ui.chat

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel

/** The reply banner hands its message to voice notes (DraftSaver), drops it on leaving, and closes on a signal naming it (ClearOnMatch). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReplyBannerDraftTest {
    private val compose = createComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    @Test
    fun bannerPublishesAndDropsTheVoiceReply() {
        val shown = mutableStateOf(true)
        var closed = 0
        compose.setContent { if (shown.value) ChatReplyBanner("m7", "Ты где?", "Алиса", false) { closed++ } }
        compose.waitForIdle()
        assertEquals(Draft("m7", "Ты где?", "Алиса"), ReplyDraftHolder.draft)

        val before = closed
        ReplyDraftHolder.draftState.value = "m7"
        compose.waitForIdle()
        assertEquals(before + 1, closed)
        assertEquals("", ReplyDraftHolder.draftState.value)

        shown.value = false
        compose.waitForIdle()
        assertNull(ReplyDraftHolder.draft)
    }

    /** A banner that opens with its reply set, or turns to a reply of no text, stays open: its draft is blank only until published. */
    @Test
    fun aReplyOpensWithoutClosingItself() {
        ChatCanonicalDraft.clear()
        val reply = mutableStateOf("m8" to "Завтра в десять")
        var closed = 0
        compose.setContent { ChatReplyBanner(reply.value.first, reply.value.second, "Боб", false) { closed++ } }
        compose.waitForIdle()
        assertEquals("Завтра в десять", ChatCanonicalDraft.text.value)
        reply.value = "m9" to ""
        compose.waitForIdle()
        assertEquals(0, closed)
    }
}
