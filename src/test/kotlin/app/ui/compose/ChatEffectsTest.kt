package app.ui.compose

import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollToIndex
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Jobs: the chat's search, opened from its menu, gets the focus and, closed, is cleared (SearchFocusEffect); a share's nonce scrolls to the newest message (ScrollToLatestEffect). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatEffectsTest : SignedInScreenTest() {
    @Test
    fun theOpenedSearchHasTheFocusAndClosingItClearsIt() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.addAll(listOf(Message("m-1", "Как дела?", "pk-bob"), Message("m-2", "Дела хорошо", "pk-bob")))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Ещё").performClick()
        compose.onNodeWithText("Поиск в чате").performClick()
        compose.waitForIdle()
        compose.onAllNodes(hasSetTextAction()).onFirst().assertIsFocused()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("дела")
        compose.waitUntil(5_000) { vm.searchResults.isNotEmpty() }
        compose.runOnIdle { vm.chatSearchActive = false }
        compose.waitUntil(5_000) { vm.searchResults.isEmpty() }
        assertTrue(vm.searchResults.isEmpty())
    }

    /** A share into the chat asks for its newest message (the nonce): the list scrolled up goes back down (ScrollToLatestEffect). */
    @Test
    fun theLatestNonceScrollsTheChatToItsNewestMessage() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.addAll((0 until 60).map { Message("m-$it", "Сообщение $it", "pk-bob") })
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Сообщение 59")).fetchSemanticsNodes().isNotEmpty() }
        // The opened chat's own scroll to its end (ScrollToLastMessageEffect, after a 120 ms pause) ends first.
        compose.mainClock.advanceTimeBy(1_000)
        compose.onAllNodes(androidx.compose.ui.test.hasScrollToIndexAction()).onFirst().performScrollToIndex(0)
        compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Сообщение 59")).fetchSemanticsNodes().isEmpty() }
        compose.runOnIdle { vm.setScrollToLatestNonce(System.nanoTime()) }
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Сообщение 59")).fetchSemanticsNodes().isNotEmpty() }
    }
}
