/*
 * Drives the view model's deleteAccount against the local test server, whose reply for each path
 * is set in advance. A challenge request comes first, and the deletion request follows only if the
 * challenge succeeds. The first test checks the deletion body, the callback's error and deadline
 * pair and the local wipe; the second checks that a refused challenge stops before any deletion.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Deleting the account, as the account-deletion dialog asks the view model for it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountDeletionTest {
    /**
     * Each test's view model is created in this store, and clearing it after the test clears that
     * model.
     */
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun theAnsweredChallengeDeletesTheAccountAndWipesItHereButTheDeviceId() {
        val vm = SignedInModel.signedIn(store)
        val deviceId = vm.tokens.getOrCreateDeviceId()
        // The challenge id and response set here are expected verbatim in the deletion request's
        // body.
        LocalServer.replies["/api/account/deletion/challenge"] = {
            JSONObject().put("success", true).put("challenge_id", "ch-7").put("challenge_response", "resp-7")
        }
        LocalServer.replies["/api/account"] = { JSONObject().put("success", true).put("purge_deadline", "2027-01-13T00:00:00Z") }
        LocalServer.replies["/api/auth/logout"] = { JSONObject().put("success", true) }
        var result: Pair<String?, String?>? = null

        vm.deleteAccount { error, deadline -> result = error to deadline }
        // The dialog keeps its buttons off while the request runs.
        assertTrue(vm.accountDeletionBusy)
        // The callback arrives asynchronously, so the test waits until it has set result.
        awaitMain { result != null }

        assertEquals(null to "2027-01-13T00:00:00Z", result)
        val body = LocalServer.lastBody("/api/account")!!
        assertEquals(listOf("DELETE", "ch-7", "resp-7"), listOf("confirmation", "challenge_id", "challenge_response").map(body::getString))
        assertFalse(vm.accountDeletionBusy || vm.loggedIn)
        assertEquals("", vm.publicKey)
        assertNull(vm.tokens.getAccessToken())
        // After the wipe, the preferences hold only device_id, and it keeps its earlier value, so
        // the device id outlives the account.
        assertEquals(setOf("device_id"), vm.tokens.prefs.all.keys)
        assertEquals(deviceId, vm.tokens.getOrCreateDeviceId())
    }

    @Test
    fun aRefusedChallengeSendsNoDeletionAndKeepsTheAccount() {
        val vm = SignedInModel.signedIn(store)
        LocalServer.replies["/api/account/deletion/challenge"] = { JSONObject().put("success", false).put("error", "reauth_required") }
        // Counting the requests before the call lets the check below look only at what this
        // attempt sent.
        val sent = LocalServer.requests.size
        var result: Pair<String?, String?>? = null

        vm.deleteAccount { error, deadline -> result = error to deadline }
        awaitMain { result != null }

        // A refused challenge yields its error code and an empty deadline, not null.
        assertEquals("reauth_required" to "", result)
        assertFalse(LocalServer.requests.drop(sent).any { it.first == "/api/account" })
        assertFalse(vm.accountDeletionBusy)
        assertTrue(vm.loggedIn)
    }
}
