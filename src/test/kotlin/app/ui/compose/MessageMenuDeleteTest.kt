package app.ui.compose

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: «Удалить» in a message's action menu (MessageActionHandler kind 1) asks to confirm the delete of that message, which then goes to the server. */
@RunWith(RobolectricTestRunner::class)
class MessageMenuDeleteTest : SignedInScreenTest() {
    @Test
    fun theMenusDeleteAsksToConfirmThenDeletesOnTheServer() {
        LocalServer.replies["/api/delete_message"] = { JSONObject().put("success", true) }
        try {
            val vm = SignedInModel.signedIn(store)
            vm.openChat("pk-bob", "bob")
            vm.messages.add(Message("m-51", "Лишнее", vm.publicKey))
            compose.setContent { ChatScreen(vm, {}, {}, {}) }
            compose.mainClock.autoAdvance = false
            compose.onNodeWithText("Лишнее").performTouchInput { longClick() }
            compose.mainClock.advanceTimeBy(1_000)
            compose.onNodeWithText("Удалить").performClick()
            compose.mainClock.advanceTimeBy(1_000)
            compose.onNodeWithText("Удалить сообщение?").assertExists()
            // The collapsed menu's own «Удалить» row is gone once its exit has played.
            compose.mainClock.advanceTimeBy(6_000)
            compose.onNodeWithText("Удалить").performClick()
            compose.mainClock.autoAdvance = true
            SignedInModel.awaitMain { LocalServer.lastBody("/api/delete_message")?.optString("message_id") == "m-51" }
        } finally {
            LocalServer.replies.remove("/api/delete_message")
        }
    }
}
