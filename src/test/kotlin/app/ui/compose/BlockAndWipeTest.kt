/*
 * Opens a chat with pk-bob on a signed-in view model and draws the chat screen at a fixed phone
 * size with native graphics. The test then goes through the overflow menu to the block dialog and
 * ticks the history box. After confirming, it waits until LocalServer has recorded a wipe body and
 * checks that the body names the peer. Both endpoint replies are removed after each test.
 */
package app.ui.compose

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** Job: the chat's block dialog with «Также удалить историю» checked blocks the peer and wipes the conversation on the server (wipeConversationAction). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BlockAndWipeTest : SignedInScreenTest() {
    @After
    fun clear() {
        LocalServer.replies.remove("/api/blocks/add")
        LocalServer.replies.remove("/api/messages/wipe_conversation")
    }

    @Test
    fun blockingWithTheHistoryWipesTheConversation() {
        LocalServer.replies["/api/blocks/add"] = { JSONObject().put("success", true) }
        LocalServer.replies["/api/messages/wipe_conversation"] = { JSONObject().put("success", true) }
        val vm = SignedInModel.signedIn(store)
        // The chat is opened before setContent, so ChatScreen is first drawn with pk-bob already
        // as the open chat.
        vm.openChat("pk-bob", "bob")
        compose.setContent { ChatScreen(vm, {}, {}, {}) }
        compose.onNodeWithContentDescription("Ещё").performClick()
        compose.onNodeWithText("Заблокировать").performClick()
        compose.onNodeWithText("Также удалить историю").performClick()
        // The same text is clicked a second time, this time the dialog's confirm button.
        // onNodeWithText needs a single match, so the menu item must be gone by now.
        compose.onNodeWithText("Заблокировать").performClick()
        // Polls until the wipe body is recorded instead of checking right after the click.
        SignedInModel.awaitMain { LocalServer.lastBody("/api/messages/wipe_conversation") != null }
        assertEquals("pk-bob", LocalServer.lastBody("/api/messages/wipe_conversation")?.optString("friend_key"))
    }
}
