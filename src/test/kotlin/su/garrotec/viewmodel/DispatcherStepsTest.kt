/*
 * Drives three view-model actions against canned local-server replies and checks the state each
 * leaves once the main looper has run: an invoice check, a username change and a checkers move.
 * Each test builds its own signed-in model in store, which is cleared after the test. Each test
 * sets its reply before starting the action, because the action's request goes out in the
 * background and could otherwise reach the server unanswered.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** View-model methods whose steps run through the dispatchers (JsonActionRunner, ViewModelDeferredCall, ...). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DispatcherStepsTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aPaidInvoiceIsConfirmed() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/miniapp/invoice/check"] = { JSONObject().put("success", true).put("status", "paid") }
        vm.checkMiniAppInvoice("inv-1")
        // Waits for both the message to appear and the busy set to empty, so the check has fully
        // finished before the text is compared.
        awaitMain { vm.invoiceActionMessage.isNotEmpty() && vm.invoiceActionBusy.isEmpty() }
        assertEquals("Оплата подтверждена", vm.invoiceActionMessage)
    }

    @Test
    fun aNewUsernameIsKeptInMyProfile() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/profile/username"] = { JSONObject().put("success", true) }
        var answer: Pair<Boolean, String?>? = null
        // The username is passed with a leading "@", but the profile below keeps "new_name", so
        // the prefix is dropped before the name is stored.
        vm.changeMyUsername("@new_name") { ok, error -> answer = ok to error }
        awaitMain { answer != null }
        // A successful change reports ok true and a null error through the callback.
        assertEquals(true to null, answer)
        assertEquals("new_name", vm.myProfile.username)
    }
    @Test
    fun aCheckersMoveShowsTheRepliedBoard() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/games/checkers/move"] = { JSONObject().put("success", true).put("game", JSONObject().put("id", "g1").put("move_no", 2)) }
        // Sets up on the main looper: an open chat, a game at move 1 and a stale error "old". The
        // assert below can then show that the server's reply replaced both.
        awaitMain { vm.currentChatId = "peer"; vm.checkersGame = app.util.parseCheckersGame(JSONObject().put("id", "g1").put("move_no", 1)); vm.checkersError = "old"; true }
        vm.playCheckersMove(app.chess.ui.CheckersMove(9, 13))
        // Move number 2 exists only in the server's reply, so reaching it means the replied board
        // replaced the local game.
        awaitMain { vm.checkersGame?.moveNo == 2 }
        assertEquals("", vm.checkersError)
    }
}
