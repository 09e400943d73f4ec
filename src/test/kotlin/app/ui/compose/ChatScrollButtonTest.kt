package app.ui.compose

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToIndex
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: the chat's round scroll button (ScrollChecker kind 1) shows only while more than two messages lie below the last one on screen. */
@RunWith(RobolectricTestRunner::class)
class ChatScrollButtonTest : SignedInScreenTest() {
    @Test
    fun theButtonShowsOnlyAwayFromTheNewest() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        repeat(40) { vm.messages.add(Message("m-$it", "Сообщение номер $it", "pk-bob")) }
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.mainClock.autoAdvance = false
        compose.mainClock.advanceTimeBy(2_000)
        // Opened at the newest message: no button.
        assertEquals(0, compose.onAllNodesWithContentDescription("Наверх").fetchSemanticsNodes().size)
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(0)
        compose.mainClock.advanceTimeBy(2_000)
        assertEquals(1, compose.onAllNodesWithContentDescription("Наверх").fetchSemanticsNodes().size)
    }
}
