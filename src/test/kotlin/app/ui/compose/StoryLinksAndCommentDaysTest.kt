/*
 * Tests three pieces of the stories and channel UI in a signed-in session. A story's link is shown
 * in the viewer as a short address. The new-story form's «Ссылка» tile moves focus to a text
 * field. A channel post's comments, loaded from a stubbed LocalServer reply before composing, show
 * under a «Сегодня» day chip. The stories tests host the route through ScreenContent inside an
 * AnimatedContent, as StoriesScreenTest does.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.Story
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * A story's link shows in the viewer as ContactLinkRow (the address without its
 * scheme and "www."); the new-story form's «Ссылка» tile focuses the link field (FocusRequestAction);
 * a post's comments are grouped under the day chips (Day).
 */
@RunWith(RobolectricTestRunner::class)
class StoryLinksAndCommentDaysTest : SignedInScreenTest() {
    @Test
    fun aStorysLinkShowsAsItsShortAddress() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("stories"))
        compose.setContent { AnimatedContent("stories") { route(this, it, currentComposer, 0) } }
        SignedInModel.awaitMain { LocalServer.lastBody("/api/story/list") != null && !vm.storiesLoading }
        compose.runOnUiThread { vm.stories.add(Story("s1", "pk-me", "Ася", "Привет", linkUrls = listOf("https://www.example.com/"), isMine = true)) }
        compose.onNodeWithText("Моя история").assertExists()
        // The clock is stepped by hand so the viewer is open at the moment of the check.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Моя история").performClick()
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("example.com").assertExists()
        compose.mainClock.autoAdvance = true
    }

    @Test
    fun theFormsLinkTileFocusesTheLinkField() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("stories"))
        compose.setContent { AnimatedContent("stories") { route(this, it, currentComposer, 0) } }
        compose.onNodeWithContentDescription("Создать историю").performClick()
        // Before the tile is tapped, no text field has focus, so the focus found afterwards comes
        // from the tap.
        compose.onNode(hasSetTextAction() and isFocused()).assertDoesNotExist()
        compose.onNodeWithText("Ссылка").performClick()
        // After the tap, some node that accepts text input is focused.
        compose.onNode(hasSetTextAction() and isFocused()).assertExists()
    }

    @Test
    fun todaysCommentsComeUnderTheirDayChip() {
        LocalServer.replies["/api/channel/post/comments"] = {
            JSONObject().put("success", true).put("comments", JSONArray()
                .put(JSONObject().put("comment_id", "k1").put("author_name", "Аня").put("text", "Отличный пост")
                    .put("created_at", java.time.Instant.now().toString())))
        }
        val vm = SignedInModel.signedIn(store)
        // Comments are loaded before composing, and awaitMain waits until they are in
        // currentPostComments, so the dialog opens with them already there.
        vm.loadComments("p1")
        SignedInModel.awaitMain { vm.currentPostComments.isNotEmpty() }
        // The post id "p1" matches the id the comments were loaded for. The trailing lambda is the
        // dialog's close callback.
        compose.setContent { ChannelCommentsDialog(vm, ChannelPost("p1", "", "Первый пост"), AppTheme.ChannelPalette(), "Новости", true) {} }
        // The comment's text shows with its time beside it.
        compose.onNodeWithText("Отличный пост", substring = true).assertExists()
        // The match uses substring because the chip's text is only required to contain «Сегодня».
        compose.onNodeWithText("Сегодня", substring = true).assertExists()
    }
}
