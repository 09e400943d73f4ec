package app.ui.compose

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: «Удалить» in a message's action menu (MessageActionHandler kind 1) asks to confirm the delete of that message. */
@RunWith(RobolectricTestRunner::class)
class MessageMenuDeleteTest : SignedInScreenTest() {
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
