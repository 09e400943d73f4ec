package su.garrotec.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import su.garrotec.viewmodel.SignedInModel.awaitMain

/**
 * On the stand-in server (stubs/server, started here): Alice adds Bob by his name with the invite flag (the form by
 * name's createFriend); Bob is her friend, and the code she is given is an invite Bob's device can redeem as hers.
 */
@RunWith(RobolectricTestRunner::class)
class AddFriendByNameServerTest : StandInServerTest("garrotec-friends") {
    @Test
    fun bobAddedByNameIsAFriendAndRedeemsTheCode() {
        val bob = SignedInModel.bobRegisters(url)
        val vm = aliceInTheApp()

        @Suppress("OPT_IN_USAGE")
        val made = GlobalScope.async(Dispatchers.IO) { vm.createFriend("bob", "", true) }
        awaitMain { made.isCompleted && vm.friends.any { it.publicKey == "bob-key" } }
        val code = made.getCompleted().getOrThrow().inviteCode!!

        assertEquals("alice-key", post("/api/invites/redeem", bob, JSONObject().put("token", code.removePrefix("garrotec://invite/"))).getString("owner_pk"))
    }
}
