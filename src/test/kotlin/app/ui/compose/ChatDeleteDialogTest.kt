/*
 * Drives the open chat's screen through taps and checks which requests reach LocalServer: deleting
 * picked own messages, wiping the whole conversation, reporting the open emoji panel to the peer,
 * and opening the video note's preview. Each test first stubs the reply for the route it expects.
 * It then signs in with SignedInModel and the store from SignedInScreenTest, opens the chat with
 * pk-bob and draws ChatScreen. Requests are not checked right away: awaitMain polls until
 * LocalServer has recorded a body for the route, and only then are its fields asserted.
 */
package app.ui.compose

import android.Manifest
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import su.garrotec.LocalServer
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Jobs of the open chat: the delete-messages dialog, the peer activity report and the video note. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatDeleteDialogTest : SignedInScreenTest() {
    /** «Очистить историю» opens the delete dialog; own messages picked there are deleted on the server. */
    @Test
    fun theDeleteDialogDeletesThePickedOwnMessages() {
        // The reply is stubbed before the screen exists, so the delete call gets success set to
        // true.
        LocalServer.replies["/api/delete_message"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        // One message is sent by the signed-in user and one by pk-bob. Only m-5 is the user's own,
        // so the button reads «Удалить (1)» and the asserted message_id must be m-5, not m-6.
        vm.messages.add(Message("m-5", "Это удалить", vm.publicKey))
        vm.messages.add(Message("m-6", "От Боба", "pk-bob"))
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // More than one node can carry «Ещё»; the first match is tapped as the chat's menu.
        compose.onAllNodesWithContentDescription("Ещё").onFirst().performClick()
        compose.onNodeWithText("Очистить историю").performClick()
        compose.onNodeWithText("Выбрать все мои сообщения").performClick()
        compose.onNodeWithText("Удалить (1)").performClick()
        // The request is sent after the tap, so asserting at once could run before the body is
        // recorded.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/delete_message") != null }
        assertEquals("m-5", LocalServer.lastBody("/api/delete_message")?.optString("message_id"))
        // friend_key ties the deletion to the chat opened with pk-bob.
        assertEquals("pk-bob", LocalServer.lastBody("/api/delete_message")?.optString("friend_key"))
    }

    /** «Весь чат», continued and confirmed, wipes the conversation on the server. */
    @Test
    fun theWholeChatTabWipesTheConversationAfterASecondConfirmation() {
        LocalServer.replies["/api/messages/wipe_conversation"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onAllNodesWithContentDescription("Ещё").onFirst().performClick()
        compose.onNodeWithText("Очистить историю").performClick()
        // Wiping takes two confirmations: «Продолжить» first, then «Удалить».
        compose.onNodeWithText("Весь чат").performClick()
        compose.onNodeWithText("Продолжить").performClick()
        compose.onNodeWithText("Удалить").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/messages/wipe_conversation") != null }
        assertEquals("pk-bob", LocalServer.lastBody("/api/messages/wipe_conversation")?.optString("friend_key"))
    }

    /** While the emoji panel is open the peer is told (reportPeerActivity through sendPeerActivity). */
    @Test
    fun anOpenEmojiPanelIsReportedToThePeer() {
        LocalServer.replies["/api/typing"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        // The emoji button is the only tap; the /api/typing body that follows shows that opening
        // the panel alone reported activity.
        compose.onNodeWithContentDescription("Эмодзи").performClick()
        SignedInModel.awaitMain { LocalServer.lastBody("/api/typing") != null }
        assertEquals("pk-bob", LocalServer.lastBody("/api/typing")?.optString("friend_key"))
    }

    /** The capture controls' «Видео», with camera and microphone granted, opens the video note's recording panel. */
    @Test
    fun theVideoButtonStartsAVideoNote() {
        // Camera and microphone are both granted on the shadow application before the screen is
        // drawn; the test passes only if «Предпросмотр» appears after the tap.
        shadowOf(SignedInModel.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val vm = SignedInModel.signedIn(store)
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onAllNodesWithContentDescription("Видео").onFirst().performClick()
        compose.onNodeWithText("Предпросмотр").assertExists()
    }
}
