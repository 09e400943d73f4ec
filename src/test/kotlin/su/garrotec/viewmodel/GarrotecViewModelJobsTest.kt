/*
 * Runs the signed-in jobs of the view model end to end against the local server. Each test first
 * registers a fresh account through register, so that the session tokens exist. The @Before reply
 * for register_v2 and the server address must be set before signedIn, and each test then sets the
 * replies its own job reads. awaitMain pumps the main looper, where the view model publishes its
 * state, until a condition holds or 20 s pass. The asserts then read both the view model and the
 * requests the server recorded. Models live in store, which is cleared after each test.
 */
package su.garrotec.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.attachment.CryptoManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * The signed-in jobs of the view model against the local server: adding a friend, an encrypted message,
 * a new channel with its key, signing out. Each goes the way a screen starts it: a view-model call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GarrotecViewModelJobsTest {
    /**
     * A getter, so the application context is fetched on each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun answerSignIn() {
        // Expiry times are in seconds from the epoch: the access token lasts an hour from now and
        // the refresh token a day, so the session stays valid for the whole test.
        LocalServer.replies["/api/auth/register_v2"] = {
            JSONObject().put("success", true).put("access_token", "access-1").put("refresh_token", "refresh-1")
                .put("access_expires_at", System.currentTimeMillis() / 1000 + 3600)
                .put("refresh_expires_at", System.currentTimeMillis() / 1000 + 86400)
        }
        // Points the client at the local server before any model is built or request sent.
        CryptoManager.setServerUrl(app, LocalServer.baseUrl)
    }

    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    private fun signedIn(): GarrotecViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory(app)
        // Built with the Application factory into this test's store, as a screen would build it.
        val vm = ViewModelProvider(store, factory)[GarrotecViewModel::class.java]
        // nanoTime makes each public key unique, so repeated registrations in one process do not
        // reuse an account.
        vm.register("alice", "pk-" + System.nanoTime())
        // Stops on success or on an error, so a failed sign-in ends the wait early; the assert
        // then shows the error text.
        awaitMain { vm.loggedIn || vm.error != null }
        assertTrue(vm.error.toString(), vm.loggedIn)
        return vm
    }

    private fun awaitMain(done: () -> Boolean) {
        // The 20 s limit bounds each wait; if it passes, the loop ends and the asserts report the
        // state as it is.
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            // idle runs the tasks queued on the main looper; the sleep gives background requests
            // time to be answered.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle after the loop, so tasks posted between the last check and the return
        // still run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Answers the friend list with one friend, bob, whose crypto key is cryptoPub; "" gives him no
     * usable key.
     */
    private fun friendsReply(cryptoPub: String) {
        LocalServer.replies["/api/friends"] = {
            JSONObject().put("success", true).put("friends", JSONArray().put(
                JSONObject().put("public_key", "pk-bob").put("username", "bob").put("crypto_pubkey", cryptoPub)
            ))
        }
    }

    @Test
    fun addFriendSendsTheTrimmedKeyAndReloadsTheList() {
        val vm = signedIn()
        LocalServer.replies["/api/friends/add"] = { JSONObject().put("success", true) }
        friendsReply("")
        var done = false

        // The key has spaces and a newline around it, and the server must receive it trimmed to
        // "pk-bob".
        vm.addFriend("  pk-bob \n") { done = true }
        // Waits for the callback and for the friend list reloaded from the server.
        awaitMain { done && vm.friends.isNotEmpty() }

        assertEquals("pk-bob", LocalServer.lastBody("/api/friends/add")!!.getString("friend_key"))
        assertEquals("Друг добавлен", vm.toast)
        assertEquals("bob", vm.friends.single().username)
    }

    @Test
    fun addFriendRejectsOwnKeyAndShowsAnUnknownKey() {
        val vm = signedIn()
        val sent = LocalServer.requests.size
        // Adding one's own key is refused locally, and no add request goes out.
        vm.addFriend(vm.publicKey)
        awaitMain { vm.error != null }
        assertEquals("Нельзя добавить самого себя", vm.error)
        assertFalse(LocalServer.requests.drop(sent).any { it.first == "/api/friends/add" })

        // Both add paths answer user_not_found, so the check holds whichever endpoint the view
        // model calls.
        LocalServer.replies["/api/friends/add"] = { JSONObject().put("success", false).put("error", "user_not_found") }
        LocalServer.replies["/api/add_friend"] = { JSONObject().put("success", false).put("error", "user_not_found") }
        // The error is reset so the wait below sees only the new error.
        vm.error = null
        vm.addFriend("pk-nobody")
        awaitMain { vm.error != null }
        // Only the start of the message is fixed; the assert prints the full text if it fails.
        assertTrue(vm.error!!, vm.error!!.startsWith("Пользователь не найден"))
    }

    @Test
    fun messageToAFriendGoesOutEncryptedForTheirKey() {
        val vm = signedIn()
        // Bob's key: this device's own identity key, so that the test can open what was sent.
        val bobKey = CryptoManager.getIdentityPublicKey(app)!!
        // Bob's entry carries bobKey, and the wait below sees it land in friendCryptoKeys after
        // loadFriends.
        friendsReply(bobKey)
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("id", "m-1") }
        vm.loadFriends()
        awaitMain { vm.friendCryptoKeys["pk-bob"] != null }
        vm.openChat("pk-bob", "bob")
        LocalServer.requests.clear() // sends of earlier test classes

        vm.sendMessage("привет, Боб")
        // Waits until a send request has been recorded.
        awaitMain { LocalServer.lastBody("/api/send") != null }

        val body = LocalServer.lastBody("/api/send")!!
        assertEquals("pk-bob", body.getString("friend_key"))
        val wire = body.getString("text")
        // The wire text is an envelope and does not contain the plaintext. Decrypting it with
        // bob's key gives the message back, while the local chat shows it as written.
        assertTrue(CryptoManager.isEnvelope(wire))
        assertFalse(wire.contains("Боб"))
        assertEquals("привет, Боб", CryptoManager.decryptText(app, bobKey, wire))
        assertEquals("привет, Боб", vm.messages.last().text)
    }

    @Test
    fun messageIsNotSentWithoutThePeersKey() {
        val vm = signedIn()
        friendsReply("")
        vm.loadFriends()
        awaitMain { vm.friends.isNotEmpty() }
        // Removing the entry makes sure no key for bob is held, whatever the friend load stored.
        vm.friendCryptoKeys.remove("pk-bob")
        vm.openChat("pk-bob", "bob")
        val sent = LocalServer.requests.size

        vm.sendMessage("в открытую")
        // The refusal is reported as a toast and no send request is made.
        awaitMain { vm.toast != null }

        assertEquals("Сообщение не отправлено: нет E2EE-ключа собеседника", vm.toast)
        assertFalse(LocalServer.requests.drop(sent).any { it.first == "/api/send" })
    }

    @Test
    fun newChannelGetsItsFirstKeyWrappedForTheOwner() {
        val vm = signedIn()
        LocalServer.replies["/api/channel/create"] = {
            JSONObject().put("success", true).put("channel_id", "ch-1").put("invite_code", "JOIN-1")
        }
        LocalServer.replies["/api/channel/e2ee/keys/put"] = { JSONObject().put("success", true) }
        var result: Pair<Boolean, String>? = null

        // The title has spaces around it and the description is empty. The request must carry the
        // trimmed title and no description field.
        vm.createChannel(" Новости ", "", 200) { ok, message -> result = ok to message }
        awaitMain { result != null }

        assertEquals(true to "JOIN-1", result)
        // The callback returns the invite code as its message.
        assertEquals("Канал создан и защищён E2EE", vm.toast)
        val create = LocalServer.lastBody("/api/channel/create")!!
        assertEquals("Новости", create.getString("title"))
        assertFalse(create.has("description"))
        // The first wrapped channel key must be for the owner's own public key and must not be
        // blank.
        val key = LocalServer.lastBody("/api/channel/e2ee/keys/put")!!.getJSONArray("keys").getJSONObject(0)
        assertEquals(vm.publicKey, key.getString("user_pk"))
        assertNotNull(key.optString("wrapped_key").takeIf { it.isNotBlank() })
    }

    @Test
    fun photosLoadedForAnotherChannelLeaveTheOpenChannelAsItIs() {
        val vm = signedIn()
        // Any avatar request gets one id, "b-photo".
        LocalServer.replies["/api/channel/avatars"] = { JSONObject().put("success", true).put("avatars", JSONArray().put("b-photo")) }
        val news = Channel("ch-a", "Новости", avatarIds = listOf("a-photo"))
        vm.channels = listOf(news, Channel("ch-b", "Спорт"))
        vm.setCurrentChannel(news)
        // Set after setCurrentChannel, so the open channel's avatar list is a known value to
        // compare against.
        vm.currentChannelAvatars = listOf("a-photo")

        vm.loadChannelAvatars("ch-b")
        // ch-b is the last channel, so this waits until its avatars have been stored.
        awaitMain { vm.channels.last().avatarIds.isNotEmpty() }

        assertEquals(listOf("b-photo"), vm.channels.last().avatarIds)
        // Loading avatars for ch-b must not change the open channel or its avatar list.
        assertEquals(news, vm.currentChannel)
        assertEquals(listOf("a-photo"), vm.currentChannelAvatars)
    }

    @Test
    fun logoutEndsTheSessionOnTheServerAndHere() {
        val vm = signedIn()
        LocalServer.replies["/api/auth/logout"] = { JSONObject().put("success", true) }

        vm.logout()
        // Waits only until the logout request reaches the server; the asserts then check that the
        // local session and friend list are cleared.
        awaitMain { LocalServer.requests.any { it.first == "/api/auth/logout" } }

        assertFalse(vm.loggedIn)
        assertNull(vm.tokens.getAccessToken())
        assertTrue(vm.friends.isEmpty())
    }

    @Test
    fun trustMarksAreAskedOnceForEachBotAndChannel() {
        val vm = signedIn()
        // The status reply gives bot-1 number T-7, status active, and ch-1 number C-3.
        LocalServer.replies["/api/trust/status"] = {
            JSONObject().put("success", true)
                .put("bots", JSONObject().put("bot-1", JSONObject().put("number", "T-7").put("status", "active")))
                .put("channels", JSONObject().put("ch-1", JSONObject().put("number", "C-3")))
        }

        // " bot-1 " is trimmed before it is sent, as the first request below shows.
        vm.ensureTrust(keys = listOf(" bot-1 "), channelIds = listOf("ch-1"))
        // Marks are stored under "bot:" and "channel:" prefixes, so a bot and a channel with the
        // same id do not clash.
        awaitMain { vm.trustMarks["bot:bot-1"] != null && vm.trustMarks["channel:ch-1"] != null }

        val first = LocalServer.lastBody("/api/trust/status")!!
        assertEquals("bot-1", first.getJSONArray("bots").getString(0))
        assertEquals("ch-1", first.getJSONArray("channels").getString(0))
        assertEquals("T-7", vm.trustMarks["bot:bot-1"]!!.number)
        assertEquals("C-3", vm.trustMarks["channel:ch-1"]!!.number)

        // Keys asked once are not asked again: the next request names only the new bot.
        vm.ensureTrust(keys = listOf("bot-1", "bot-2"), channelIds = listOf("ch-1"))
        // Waits for a newer status request whose first bot is bot-2.
        awaitMain { LocalServer.lastBody("/api/trust/status")!!.getJSONArray("bots").optString(0) == "bot-2" }
        val second = LocalServer.lastBody("/api/trust/status")!!
        // The second request holds only bot-2, and no channels, because bot-1 and ch-1 already
        // have marks.
        assertEquals(1, second.getJSONArray("bots").length())
        assertEquals(0, second.getJSONArray("channels").length())
    }
}
