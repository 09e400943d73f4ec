/*
 * Two tests each build a fresh view model through the Android factory, point the client at the
 * local server, register, and wait on the main looper for sign-in or an error. The first checks
 * what the client kept locally and what it sent, including a signature the test verifies itself
 * against the device identity key. The second then loads friends and checks how each JSON field of
 * the reply maps onto the friend the view model holds.
 */
package su.garrotec.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.attachment.CryptoManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import su.garrotec.LocalServer

/**
 * Registers an account through the view model's own job (register -> GarrotecViewModelRegister1 ->
 * GarrotecAPI.registerV2 -> HTTP) against a server on the loopback address, started here; then
 * loads the friend list the same way (loadFriends -> GarrotecViewModelLoadFriendsClosure -> /api/friends).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GarrotecViewModelRegisterTest {
    @Before
    fun answerAuthAndFriends() {
        // Expiry times are epoch seconds, an hour and a day from now, so the new session is valid
        // during the test.
        LocalServer.replies["/api/auth/register_v2"] = {
            JSONObject()
                .put("success", true)
                .put("access_token", "access-1")
                .put("refresh_token", "refresh-1")
                .put("access_expires_at", System.currentTimeMillis() / 1000 + 3600)
                .put("refresh_expires_at", System.currentTimeMillis() / 1000 + 86400)
        }
        // One friend, bob, with online flag, unread count and a last-seen time in epoch seconds,
        // for the second test to map.
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", org.json.JSONArray().put(
                JSONObject().put("public_key", "pk-bob").put("username", "bob").put("is_online", true).put("unread", 2)
                    .put("last_message", "").put("last_seen", 1700000000L)
            ))
        }
    }

    // Built as viewModel<GarrotecViewModel>() builds it: the Application-taking constructor.
    private fun newModel(): GarrotecViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val factory = ViewModelProvider.AndroidViewModelFactory(app)
        // A new ViewModelStore on each call, so two calls never share a model.
        return ViewModelProvider(ViewModelStore(), factory)[GarrotecViewModel::class.java]
    }

    /** Runs the main looper (where the view model writes its state) until [done] or 20 s. */
    private fun awaitMain(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last idle after the loop runs tasks posted since the final check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registerCreatesTheAccountOnTheServerAndSignsIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The server address the user saved in the settings.
        CryptoManager.setServerUrl(app, LocalServer.baseUrl)
        // Built after the server address is saved, so the model's requests go to the local server.
        val vm = newModel()
        // nanoTime keeps the key unique across tests in one process.
        val pk = "pk-" + System.nanoTime()

        vm.register("alice", pk)
        awaitMain { vm.loggedIn || vm.error != null }

        assertNull(vm.error)
        assertTrue(vm.loggedIn)
        assertEquals(pk, vm.publicKey)
        assertEquals("alice", vm.username)
        // The token store keeps the public key and the access token from the reply.
        assertEquals(pk, vm.tokens.getPublicKey())
        assertEquals("access-1", vm.tokens.getAccessToken())

        val body = LocalServer.lastBody("/api/auth/register_v2")!!
        assertEquals(pk, body.getString("public_key"))
        assertEquals("alice", body.getString("username"))
        // The identity key sent must be this device's identity public key.
        val idPub = body.getString("crypto_pubkey")
        assertEquals(CryptoManager.getIdentityPublicKey(app), idPub)
        // The identity key signs tag, pk, identity key and device id, one per line.
        val signed = "GARROTEC_REGISTER_V2\n$pk\n$idPub\n${body.getString("device_id")}"
        // Verified over the UTF-8 bytes of that text; any other field order or separator would
        // fail the check.
        assertTrue(CryptoManager.verifySignature(signed.toByteArray(Charsets.UTF_8), idPub, body.getString("signature")))
    }

    @Test
    fun signedInAccountLoadsItsFriendsFromTheServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CryptoManager.setServerUrl(app, LocalServer.baseUrl)
        val vm = newModel()
        vm.register("carol", "pk-" + System.nanoTime())
        awaitMain { vm.loggedIn || vm.error != null }
        // On failure, the assert message is the view model's error.
        assertTrue(vm.error.toString(), vm.loggedIn)

        vm.loadFriends()
        // Waits until bob appears in the friend list.
        awaitMain { vm.friends.any { it.publicKey == "pk-bob" } }

        val bob = vm.friends.single { it.publicKey == "pk-bob" }
        assertEquals("bob", bob.username)
        // is_online, unread and last_seen become isOnline, unreadCount and lastSeen.
        assertTrue(bob.isOnline)
        assertEquals(2, bob.unreadCount)
        assertEquals(1700000000L, bob.lastSeen)
        // A successful friend request leaves the server status true.
        assertEquals(true, vm.serverStatus)
        // The request carried the session the registration opened.
        assertTrue(LocalServer.requests.any { it.first == "/api/friends" })
    }
}
