/*
 * Tests the stories route, built by ScreenContent and hosted in an AnimatedContent, with a story
 * of the user's own. Each test waits for the initial "/api/story/list" request to finish before
 * adding a story on the UI thread. The viewer tests stop the main clock's auto-advance and step
 * time by hand, to check when the viewer is open and when it closes. The number of «Ася» nodes on
 * screen shows whether the viewer is open.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.Story
import su.garrotec.viewmodel.StoryMediaItem
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onRoot
import kotlin.math.abs
import su.garrotec.viewmodel.SignedInScreenTest

/** The stories route as its pieces make it: the top bar's form, my stories' row and the viewer. */
@RunWith(RobolectricTestRunner::class)
class StoriesScreenTest : SignedInScreenTest() {
    @Test
    fun aStoryTappedOpensInTheViewerAndThePlusOpensTheForm() {
        val vm = SignedInModel.signedIn(store)
        // ScreenContent returns the route's content lambda. The state passed in names "stories" as
        // the current screen.
        val route = ScreenContent(vm, mutableStateOf<Any?>("stories"))
        // The lambda gets AnimatedContent's scope and target, with the composer and 0 passed
        // explicitly.
        compose.setContent { AnimatedContent("stories") { route(this, it, currentComposer, 0) } }
        // Waits until the list request has been sent and loading has ended before a story is
        // added.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/story/list") != null && !vm.storiesLoading }
        // stories is read by the composition, so the story is added on the UI thread.
        compose.runOnUiThread { vm.stories.add(Story("s1", "pk-me", "Ася", "Привет", isMine = true)) }
        compose.onNodeWithText("Мои истории").assertExists()
        // Before the viewer opens, the name appears once, in the user's row.
        compose.onAllNodesWithText("Ася").assertCountEquals(1)
        // A page stays up six seconds, then the viewer closes by itself.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Моя история").performClick()
        compose.mainClock.advanceTimeBy(500)
        // 500 ms after the tap the viewer is open, and the name shows twice: in the row and in the
        // viewer.
        compose.onAllNodesWithText("Ася").assertCountEquals(2)
        // The clock is now at 7500 ms in total, past the six-second page time, so the viewer has
        // closed and one node remains.
        compose.mainClock.advanceTimeBy(7000)
        compose.onAllNodesWithText("Ася").assertCountEquals(1)
        // Auto-advance is turned back on so the clicks that follow settle by themselves.
        compose.mainClock.autoAdvance = true
        // The top bar's create button opens the new-story form.
        compose.onNodeWithContentDescription("Создать историю").performClick()
        compose.onNodeWithText("Новая история").assertExists()
    }

    @Test
    fun myStoriesRowEndsInTheAddTileThatOpensTheForm() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("stories"))
        compose.setContent { AnimatedContent("stories") { route(this, it, currentComposer, 0) } }
        SignedInModel.awaitMain { LocalServer.lastBody("/api/story/list") != null && !vm.storiesLoading }
        compose.runOnUiThread { vm.stories.add(Story("s1", "pk-me", "Ася", "Привет", isMine = true)) }
        // StoriesGrid's items: my row (its "add" tile last) over the cards.
        compose.onNodeWithText("Добавить").performClick()
        compose.onNodeWithText("Новая история").assertExists()
    }

    @Test
    fun theViewersRightChevronTurnsThePageThenCloses() {
        val vm = SignedInModel.signedIn(store)
        val route = ScreenContent(vm, mutableStateOf<Any?>("stories"))
        compose.setContent { AnimatedContent("stories") { route(this, it, currentComposer, 0) } }
        SignedInModel.awaitMain { LocalServer.lastBody("/api/story/list") != null && !vm.storiesLoading }
        // Two image pages, so one right-chevron tap turns the page and a second tap goes past the
        // last page.
        val pages = listOf(StoryMediaItem("image", LocalServer.baseUrl + "/none-1.jpg"), StoryMediaItem("image", LocalServer.baseUrl + "/none-2.jpg"))
        compose.runOnUiThread { vm.stories.add(Story("s1", "pk-me", "Ася", "Привет", mediaItems = pages, isMine = true)) }
        compose.onNodeWithText("Моя история").assertExists()
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Моя история").performClick()
        compose.mainClock.advanceTimeBy(500)
        compose.onAllNodesWithText("Ася").assertCountEquals(2)
        // The chevron buttons sit at the viewer's middle height; the right one is the rightmost.
        fun clickRightChevron() {
            // The vertical centre of the root is taken as the viewer's middle height.
            val middle = compose.onRoot().fetchSemanticsNode().boundsInRoot.center.y
            val buttons = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            // Keeps clickable nodes whose centre is within 80 px of that height, and picks the one
            // with the largest left edge.
            val right = buttons.indices.filter { abs(buttons[it].boundsInRoot.center.y - middle) < 80f }.maxBy { buttons[it].boundsInRoot.left }
            // The node list is fetched again and indexed, because the click needs a node
            // interaction, not semantics data.
            compose.onAllNodes(hasClickAction())[right].performClick()
            compose.mainClock.advanceTimeBy(500)
        }
        clickRightChevron()
        // After the first tap the viewer is still open, on its second page.
        compose.onAllNodesWithText("Ася").assertCountEquals(2)
        clickRightChevron()
        // The second tap goes past the last page and closes the viewer.
        compose.onAllNodesWithText("Ася").assertCountEquals(1)
        compose.mainClock.autoAdvance = true
    }
}
