/*
 * Drives the chat list through the add-friend form twice, first plain and then with the invite
 * flag, against canned replies for the friend list, the add and invite creation. Each pass waits
 * for the view model's toast and then reads the request bodies LocalServer recorded. The toast is
 * cleared between passes so the second wait only sees the new toast. The finally block removes all
 * three replies even when an assertion fails.
 */
package app.ui.compose

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/**
 * The add-friend dialog's form by name (AddFriendDialogContent3), from the chat list's «Добавить контакт»: a name alone
 * adds the friend and closes with the toast; with the invite flag an invite is made too and its code is in the toast.
 */
@RunWith(RobolectricTestRunner::class)
class AddFriendByNameTest : SignedInScreenTest() {
    @Test
    fun theFormByNameAddsTheFriendAndWithTheFlagMakesTheirInviteCode() {
        // An empty friend list, so the chat list opens with no friends.
        LocalServer.replies["/api/friends"] = { JSONObject().put("success", true).put("friends", JSONArray()) }
        // Every add replies with bob whatever name was sent, so the checks read the typed name
        // from the request body and not from the reply.
        LocalServer.replies["/api/friends/add"] = {
            JSONObject().put("success", true).put("friend", JSONObject().put("public_key", "pk-bob").put("username", "bob"))
        }
        LocalServer.replies["/api/invites/create"] = { JSONObject().put("success", true).put("invite_id", "inv-1").put("created_at", 1L) }
        try {
            val vm = SignedInModel.signedIn(store)
            compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
            // Dismisses the prompt the chat list shows when it opens, using its «Позже» button.
            compose.onNodeWithText("Позже").performClick()

            compose.onNodeWithText("Добавить контакт").performClick()
            compose.onNodeWithText("Добавить по имени").performClick()
            // onNode needs exactly one match, so the name box has to be the only text field on
            // screen at this point.
            compose.onNode(hasSetTextAction()).performTextInput("bob")
            compose.onNodeWithText("добавить").performClick()
            SignedInModel.awaitMain { vm.toast != null }
            assertEquals("bob", LocalServer.lastBody("/api/friends/add")!!.getString("friend_key"))
            assertEquals("Друг добавлен", vm.toast)
            // After a successful add the form closes, and its name-field label is gone.
            compose.onNodeWithText("Имя друга").assertDoesNotExist()

            // Without this, the next awaitMain would return at once on the toast from the first
            // pass.
            vm.clearToast()
            compose.onNodeWithText("Добавить контакт").performClick()
            compose.onNodeWithText("Добавить по имени").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("carol")
            compose.onNodeWithText("Нужно ещё и выдать код приглашения").performClick()
            compose.onNodeWithText("добавить и пригласить").performClick()
            SignedInModel.awaitMain { vm.toast != null }
            compose.onNodeWithText("Друг уже добавлен", substring = true).assertExists()
            assertEquals("carol", LocalServer.lastBody("/api/friends/add")!!.getString("friend_key"))
            val invite = LocalServer.lastBody("/api/invites/create")!!
            // The invite is labelled with the name that was typed.
            assertEquals("carol", invite.getString("label"))
            // Passing the toast as the message shows its real text if the prefix check fails.
            assertTrue(vm.toast.toString(), vm.toast!!.startsWith("Друг добавлен. Код приглашения: garrotec://invite/"))
        } finally {
            listOf("/api/friends", "/api/friends/add", "/api/invites/create").forEach { LocalServer.replies.remove(it) }
        }
    }
}
