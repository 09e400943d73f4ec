/*
 * Feeds RelayHandler two envelopes from the same peer and session, first a hello and then a bye,
 * and checks LiosRuntime's pending invites after each. The hello must add an invite with that chat
 * id and session id. The bye must leave no invite from that chat.
 */
package app.invite2

import androidx.lifecycle.ViewModelStore
import lios.LiosRuntime
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/** A peer's invite to run an app together: its "hello" shows the invite, its "bye" takes it back (MatchPredicate). */
@RunWith(RobolectricTestRunner::class)
class RelayInviteTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() { LocalServer.baseUrl }
    }

    private val store = ViewModelStore()

    /**
     * Pending invites live in the shared LiosRuntime, so they are cleared along with the view
     * models after each test.
     */
    @After
    fun clear() {
        LiosRuntime.pendingInvites.clear()
        store.clear()
    }

    /**
     * Builds a JSON envelope for chess.app with a fixed session id s, a counter n and a kind k.
     * The two messages use n values 1 and 2.
     */
    private fun envelope(n: Int, kind: String) =
        JSONObject().put("lios", 1).put("app", "chess.app").put("s", "0123456789abcdef").put("n", n).put("k", kind).toString()

    @Test
    fun aPeersByeTakesBackItsInvite() {
        SignedInModel.signedIn(store)
        val account = RelayHandler.currentAccountId()
        assertTrue(RelayHandler.handleRelayMessage("peer-key", envelope(1, "hello"), "r1", account))
        assertTrue(LiosRuntime.pendingInvites.toString(), LiosRuntime.pendingInvites.any { it.chatId == "peer-key" && it.sid == "0123456789abcdef" })
        assertTrue(RelayHandler.handleRelayMessage("peer-key", envelope(2, "bye"), "r2", account))
        assertTrue(LiosRuntime.pendingInvites.toString(), LiosRuntime.pendingInvites.none { it.chatId == "peer-key" })
    }
}
