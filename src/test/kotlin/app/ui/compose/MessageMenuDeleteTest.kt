package app.ui.compose

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel

/** Job: «Удалить» in a message's action menu (MessageActionHandler kind 1) asks to confirm the delete of that message. */
@RunWith(RobolectricTestRunner::class)
class MessageMenuDeleteTest {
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
    fun theMenusDeleteAsksToConfirm() {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-5", "Лишнее", vm.publicKey))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Лишнее").performTouchInput { longClick() }
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Удалить").performClick()
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Удалить сообщение?").assertExists()
    }
}
