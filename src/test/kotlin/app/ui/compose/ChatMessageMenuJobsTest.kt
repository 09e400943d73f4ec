package app.ui.compose

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Jobs of a message's action menu in the open chat: a quick reaction, a pin and the fragment selection. */
@RunWith(RobolectricTestRunner::class)
class ChatMessageMenuJobsTest : SignedInScreenTest() {
    private fun openMenuOn(text: String, mine: Boolean): su.garrotec.viewmodel.GarrotecViewModel {
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        vm.messages.add(Message("m-7", text, if (mine) vm.publicKey else "pk-bob"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText(text).performTouchInput { longClick() }
        compose.mainClock.advanceTimeBy(1_000)
        return vm
    }

    @Test
    fun aQuickReactionGoesToTheServer() {
        LocalServer.replies["/api/react"] = { JSONObject().put("success", true) }
        try {
            openMenuOn("Смешно же", false)
            compose.onAllNodesWithText("🔥").onFirst().performClick()
            compose.mainClock.autoAdvance = true
            SignedInModel.awaitMain { LocalServer.lastBody("/api/react")?.optString("message_id") == "m-7" }
            assertEquals("🔥", LocalServer.lastBody("/api/react")?.optString("emoji"))
            assertEquals("pk-bob", LocalServer.lastBody("/api/react")?.optString("friend_key"))
        } finally {
            LocalServer.replies.remove("/api/react")
        }
    }

    @Test
    fun thePinPinsTheMessageOnTheServer() {
        LocalServer.replies["/api/pin"] = { JSONObject().put("success", true) }
        try {
            openMenuOn("Адрес: Лесная, 5", true)
            compose.onNodeWithText("Закрепить").performClick()
            compose.mainClock.autoAdvance = true
            SignedInModel.awaitMain { LocalServer.lastBody("/api/pin")?.optString("message_id") == "m-7" }
            assertEquals("pk-bob", LocalServer.lastBody("/api/pin")?.optString("friend_key"))
        } finally {
            LocalServer.replies.remove("/api/pin")
        }
    }

    @Test
    fun theFragmentItemOpensTheSelectionDialog() {
        openMenuOn("раз два три", false)
        compose.onNodeWithText("Выделить фрагмент").performClick()
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("11 символов").assertExists()
    }
}
