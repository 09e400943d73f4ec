/*
 * Checks peer key verification. A helper turns the view model's callback into a return value by
 * waiting on the main looper, and the tests then read the cached friend key and the key status.
 * One test verifies a key fetched from the server, then loads a friend list carrying a different
 * key and expects a changed-key warning. The other covers a blank key and a server that reports no
 * published key.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.attachment.KeyStatus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Verifying a peer's key through the view model, and the warning when that key later changes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeerKeyVerificationTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    /**
     * If the callback never fires within awaitMain's 20-second limit, result stays null and the !!
     * throws, failing the test.
     */
    private fun verify(vm: GarrotecViewModel, pk: String): Pair<Boolean, String> {
        var result: Pair<Boolean, String>? = null
        vm.preparePeerKeyVerification(pk) { ok, message -> result = ok to message }
        awaitMain { result != null }
        return result!!
    }

    @Test
    fun aVerifiedKeyIsTrustedUntilTheFriendListBringsAnotherOne() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/crypto/get"] = { JSONObject().put("success", true).put("crypto_pubkey", "carol-key-1") }

        // The key is passed with spaces around it and stored under pk-carol, so the input is
        // expected to be trimmed.
        assertEquals(true to "", verify(vm, " pk-carol "))
        assertEquals("carol-key-1", vm.friendCryptoKeys["pk-carol"])
        assertEquals(KeyStatus.VERIFIED, vm.keyStatus("pk-carol"))

        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(
                JSONObject().put("public_key", "pk-carol").put("username", "carol").put("crypto_pubkey", "carol-key-2")))
        }
        vm.loadFriends()
        // Waiting on the cached key shows the friend list overwrote the verified one. The status
        // expected afterwards is KEY_CHANGED rather than VERIFIED.
        awaitMain { vm.friendCryptoKeys["pk-carol"] == "carol-key-2" }
        assertEquals(KeyStatus.KEY_CHANGED, vm.keyStatus("pk-carol"))
    }

    @Test
    fun noKeyNamedOrNonePublishedIsNotVerified() {
        val vm = SignedInModel.signedIn(store)
        assertEquals(false to "Не указан публичный ключ пользователя", verify(vm, "  "))

        // The reply carries a key but success is false, so the key must be ignored and not cached.
        LocalServer.replies["/api/crypto/get"] = { JSONObject().put("success", false).put("crypto_pubkey", "stale-key") }
        val (ok, message) = verify(vm, "pk-dave")
        assertEquals(false, ok)
        assertEquals("E2EE-ключ пользователя не опубликован. Попросите его открыть Garrotec и обновить ключ.", message)
        assertNull(vm.friendCryptoKeys["pk-dave"])
        assertEquals(KeyStatus.NO_KEY, vm.keyStatus("pk-dave"))
    }
}
