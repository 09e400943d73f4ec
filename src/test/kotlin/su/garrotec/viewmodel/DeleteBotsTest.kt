/*
 * Checks that deleting bots through the view model sends one delete request per distinct bot,
 * removes the bots the server accepts and keeps the one it refuses. The error message counts the
 * refusals. A signed-in model is built in store, the bot list is filled on the main looper, and
 * the request log is cleared before the deletion, so the asserts see only the deletion's own
 * traffic.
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

/** deleteBots runs through GarrotecViewModelDeleteBotsClosure: each chosen bot is deleted once, a refused one stays. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeleteBotsTest {
    /**
     * Owns the view models that SignedInModel.signedIn builds here; clearing it after each test
     * ends them.
     */
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun chosenBotsAreDeletedOnceAndARefusedOneStays() {
        // Set before signing in, so any friend-list request made while the model starts gets a
        // successful, empty answer.
        LocalServer.replies["/api/friends"] = { JSONObject().put("success", true).put("friends", org.json.JSONArray()) }
        val vm = SignedInModel.signedIn(store)
        // The reply reads the body of the delete request it answers. bot_pk "b2" gets success
        // false with error "not_owner"; any other bot gets success true and an empty error.
        LocalServer.replies["/api/bot/delete"] = {
            val refused = LocalServer.lastBody("/api/bot/delete")!!.getString("bot_pk") == "b2"
            JSONObject().put("success", !refused).put("error", if (refused) "not_owner" else "")
        }
        val one = GarrotecBot("b1", username = "one_bot", name = "One", token = "")
        val two = GarrotecBot("b2", username = "two_bot", name = "Two", token = "")
        // The bot list is changed on the main looper, where the view model keeps its state; the
        // block returns true, so awaitMain stops after it runs once.
        awaitMain { vm.bots.addAll(listOf(one, two)); true }
        // Cleared so the filter below counts only requests made by deleteBots.
        LocalServer.requests.clear()

        // Bot one is passed twice, yet only "b1" then "b2" are expected, so a repeated bot is
        // asked for once and the order of first appearance is kept.
        vm.deleteBots(listOf(one, one, two))
        // Both must hold: the deletion flag is off again and an error has been set, which happens
        // once the refused bot is reported.
        awaitMain { !vm.botDeletionInProgress && vm.error != null }

        assertEquals(listOf("b1", "b2"), LocalServer.requests.filter { it.first == "/api/bot/delete" }.map { it.second.getString("bot_pk") })
        // b1 was accepted and is gone; b2 was refused and is still listed.
        assertEquals(listOf("b2"), vm.bots.map { it.id })
        // The message gives the failure count, 1, then names the refused bot by its username with
        // the server's error text.
        assertEquals("Не удалось удалить ботов: 1. Не удалён @two_bot: not_owner", vm.error)
    }
}
