/*
 * Runs two signed-in screens against LocalServer, whose replies map sets a JSON answer per API
 * path. The first test serves one friend and builds a folder through the chat list's dialog. It
 * checks that the friend is hidden while the empty folder is selected and shown again once the
 * folder is deleted. The second test holds the blocks reply until the first composition is done,
 * then waits for the blocked user's name.
 */
package app.ui.compose

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInScreenTest

/** The chat list's folder tabs (ValueCallback2, SelectionResetEffect) and the blocked users' load (InitialChatLoader), as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class FoldersAndBlockedTest : SignedInScreenTest() {
    @Test
    fun deletingTheSelectedFolderShowsEveryChatAgain() {
        // One friend, bob, gives the folder filter something to hide; the model is awaited until
        // it holds him before the screen is composed.
        LocalServer.replies["/api/friends"] = { org.json.JSONObject().put("success", true).put("friends", org.json.JSONArray().put(org.json.JSONObject().put("public_key", "pk-bob").put("username", "bob"))) }
        val vm = SignedInModel.signedIn(store)
        SignedInModel.awaitMain { vm.friends.size == 1 }
        compose.setContent { ChatsScreen(vm, { _, _ -> }, {}, {}, null, null, null, null, null) }
        // «Позже» is pressed first, and «Папка» is then awaited rather than assumed to be present.
        compose.onNodeWithText("Позже").performClick()
        SignedInModel.awaitText(compose, "Папка")
        compose.onNodeWithText("Папка").performClick()
        compose.onNodeWithText("Название папки").performTextInput("Пустая")
        compose.onNodeWithText("Готово").performClick()
        // Selecting the new, empty folder filters the list, so bob must no longer be shown.
        compose.onNodeWithText("Пустая").performClick()
        compose.onNodeWithText("bob").assertDoesNotExist()
        // The folder name can match more than one node; the long press goes to the last match,
        // which offers «Удалить».
        compose.onAllNodesWithText("Пустая").onLast().performTouchInput { longClick() }
        compose.onNodeWithText("Удалить").performClick()
        compose.onNodeWithText("bob").assertExists()
    }

    @Test
    fun theBlockedUsersScreenListsWhomTheServerHasBlocked() {
        // The list is answered once the screen is composed: an answer written from the fetch's thread while the
        // first composition is built is not recomposed under the compose test (see SafetyTest).
        val composed = java.util.concurrent.CountDownLatch(1)
        // The reply lambda runs on the fetch's thread and blocks there, for up to 10 seconds,
        // until the latch is released.
        LocalServer.replies["/api/blocks/list"] = {
            composed.await(10, java.util.concurrent.TimeUnit.SECONDS)
            org.json.JSONObject().put("success", true).put("items", org.json.JSONArray().put(
                org.json.JSONObject().put("blocked_pk", "pk-eve").put("username", "eve").put("ts", System.currentTimeMillis() / 1000)))
        }
        val vm = SignedInModel.signedIn(store)
        compose.setContent { BlockedUsersScreen(vm) {} }
        compose.waitForIdle()
        // The latch is released only after waitForIdle, so the answer arrives after the first
        // composition, as the comment above requires.
        composed.countDown()
        SignedInModel.awaitText(compose, "eve")
        LocalServer.replies.remove("/api/blocks/list")
    }
}
