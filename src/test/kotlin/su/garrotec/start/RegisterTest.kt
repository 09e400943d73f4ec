package su.garrotec.start

import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A new user on the stand-in server (stubs/server, started here): Alice creates an account with «Создать аккаунт»
 * (the server holds it, the chat list opens) and adds Bob, who registered from another device, by his key; Bob's
 * friend list then has her.
 */
class RegisterTest : StartedAppTest() {
    private fun table(name: String) = File(data, "$name.json").takeIf { it.isFile }?.let { JSONObject(it.readText()) } ?: JSONObject()

    @Test
    fun newUserRegistersAndAddsAFriendByKey() {
        val bob = su.garrotec.viewmodel.SignedInModel.bobRegisters(url)
        val main = user.register("alice", "alice-key")
        assertEquals("alice", table("users").getJSONObject("alice-key").getString("username"))
        // The add-friend job of the chat list's dialog (GarrotecViewModelAddFriendClosure), with Bob's key.
        main.viewModel!!.addFriend("bob-key")
        user.awaitUntil("the friendship on the server") { table("friends").optJSONObject("bob-key")?.has("alice-key") == true }
        // Bob's next start: his friend list has Alice.
        val friends = su.garrotec.viewmodel.SignedInModel.post(url, "/api/friends", bob, JSONObject()).getJSONArray("friends")
        assertEquals("alice", friends.getJSONObject(0).getString("username"))
    }
}
