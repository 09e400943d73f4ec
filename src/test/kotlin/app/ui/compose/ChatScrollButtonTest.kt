package app.ui.compose

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/** Job: the chat's round scroll button (ScrollChecker kind 1) shows only while more than two messages lie below the last one on screen. */
@RunWith(RobolectricTestRunner::class)
class ChatScrollButtonTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = SignedInModel.activityRule(compose)

    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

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
