package su.garrotec.start

import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.server.Server

/**
 * A new user on the stand-in server (stubs/server, started here): Alice creates an account with «Создать аккаунт»
 * (the server holds it, the chat list opens) and adds Bob, who registered from another device, by his key; Bob's
 * friend list then has her.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RegisterTest {
    companion object {
        private var server: Server? = null
        private var servers: String? = null
        private lateinit var data: File
        private lateinit var url: String

        @JvmStatic @BeforeClass fun startServer() {
            servers = System.getProperty("garrotec.servers")
            data = Files.createTempDirectory("garrotec-server").toFile()
            server = Server(0, data).start()
            url = "http://127.0.0.1:${server!!.port}"
            System.setProperty("garrotec.servers", url)
        }

        @JvmStatic @AfterClass fun stopServer() {
            server?.stop()
            servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
        }
    }

    private val user by lazy { AppUser(url) }

    /** Robolectric keeps the app's preferences for the tests after this one in the JVM: Alice's account goes. */
    @After fun forgetAccount() = user.close()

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
