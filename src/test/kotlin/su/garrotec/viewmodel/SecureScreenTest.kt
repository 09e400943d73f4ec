/*
 * Checks the secure-screen setting. Saving it posts the flag to the server, and the open chat's
 * combined flag stays on while either my setting or the peer's secure_screen from the friend list
 * asks for it. The test opens a chat with bob, toggles the setting, then reloads friends with
 * bob's flag on and then off. It clears recorded requests before each step so waits only see fresh
 * traffic.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Secure screen — my setting goes to the server, and the open chat is protected while either side asks for it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecureScreenTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    /**
     * Replaces the friend list reply with one holding only bob, carrying the given secure_screen
     * flag and an empty crypto key.
     */
    private fun friendsReply(bobSecure: Boolean) {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(
                JSONObject().put("public_key", "pk-bob").put("username", "bob").put("crypto_pubkey", "").put("secure_screen", bobSecure)
            ))
        }
    }

    @Test
    fun theChatStaysProtectedWhileThePeerAsksForItAfterITurnMineOff() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/set_secure"] = { JSONObject().put("success", true) }
        friendsReply(bobSecure = true)
        vm.openChat("pk-bob", "bob")

        // The settings switch.
        vm.saveSecureScreen(true)
        // Waiting on the recorded request, not on model state, proves the setting reached the
        // server.
        awaitMain { LocalServer.lastBody("/api/set_secure") != null }
        assertTrue(LocalServer.lastBody("/api/set_secure")!!.getBoolean("secure_screen"))
        assertTrue(vm.combinedSecureScreen)

        LocalServer.requests.clear()
        vm.saveSecureScreen(false)
        awaitMain { LocalServer.lastBody("/api/set_secure") != null }
        assertEquals(false, LocalServer.lastBody("/api/set_secure")!!.getBoolean("secure_screen"))
        vm.loadFriends()
        // Waits for both the friends request and a non-empty list, so the combined flag below is
        // read after bob's flag was applied.
        awaitMain { LocalServer.requests.any { it.first == "/api/friends" } && vm.friends.isNotEmpty() }
        assertTrue(vm.combinedSecureScreen)

        friendsReply(bobSecure = false)
        LocalServer.requests.clear()
        vm.loadFriends()
        // With both sides off the combined flag must drop, and the loop ends as soon as it does.
        awaitMain { !vm.combinedSecureScreen }
        assertFalse(vm.combinedSecureScreen)
    }
}
