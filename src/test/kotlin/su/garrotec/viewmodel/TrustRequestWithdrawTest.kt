/*
 * Withdraws one trust request twice against canned replies, collecting each callback result in a
 * list and waiting until the list grows. On success the test expects the request id to be sent,
 * true with empty text to be reported, and the request stored as withdrawn under the key
 * TrustUtils.makeKey builds from bot and b-1. On refusal it expects false with the server's error
 * code.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.garrotec.payment.TrustRequest
import app.garrotec.payment.TrustUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer

/** Withdrawing a trust request: the server's answer is applied on the main thread by MultiActionTask (kind 7). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrustRequestWithdrawTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    @Test
    fun aWithdrawnRequestIsKeptAsWithdrawnAndARefusalIsReported() {
        val vm = SignedInModel.signedIn(store)
        // A pending request with id 7; only the id is checked in the sent body.
        val request = TrustRequest(7L, "bot", "b-1", "verified", "pending", "", "", 0.0)
        val results = mutableListOf<Pair<Boolean, String>>()

        LocalServer.replies["/api/trust/request/withdraw"] = { JSONObject().put("success", true) }
        vm.withdrawTrustRequest(request) { ok, text -> results += ok to text }
        SignedInModel.awaitMain { results.size == 1 }
        assertEquals(7L, LocalServer.lastBody("/api/trust/request/withdraw")!!.getLong("id"))
        assertEquals(true to "", results[0])
        // The stored copy is withdrawn even though the request object passed in still says
        // pending.
        assertEquals("withdrawn", vm.trustRequests[TrustUtils.makeKey("bot", "b-1")]!!.status)

        LocalServer.replies["/api/trust/request/withdraw"] = { JSONObject().put("success", false).put("error", "not_pending") }
        vm.withdrawTrustRequest(request) { ok, text -> results += ok to text }
        SignedInModel.awaitMain { results.size == 2 }
        // The server's error code reaches the callback unchanged.
        assertEquals(false to "not_pending", results[1])
    }
}
