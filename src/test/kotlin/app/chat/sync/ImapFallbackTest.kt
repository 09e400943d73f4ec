/*
 * Each test signs in a fresh view model on its own store, opens a chat with bob, answers the
 * mailbox endpoints through LocalServer's reply table and then reads its request log to see what
 * the app posted. Bob's key is this device's identity key, so the test can both seal text for him
 * and open what was sealed. The automatic poller is stopped, so packets arrive only through
 * explicit pollOnce calls, while sends are waited for with awaitMain.
 */
package app.chat.sync

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.attachment.CryptoManager
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import su.garrotec.LocalServer
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.MessageTransport
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Chat over the e-mail (IMAP) backup channel, through the view model's ImapSyncer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImapFallbackTest {
    /**
     * One store per test instance; clearing it in clearModels clears every view model created in
     * it.
     */
    private val store = ViewModelStore()

    /** The mailbox's answers go too: every signed-in model polls it. */
    @After
    fun clearModels() { store.clear(); LocalServer.replies.keys.removeAll { it.startsWith("/api/imap/") } }

    /** Signed in, chatting with bob, whose key is this device's own identity key (so the test can seal for him). */
    private fun chatWithBob(): Pair<GarrotecViewModel, String> {
        val vm = SignedInModel.signedIn(store)
        vm.imapFallback.stop() // these tests poll by hand
        val bobKey = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.friendCryptoKeys["pk-bob"] = bobKey
        vm.openChat("pk-bob", "bob")
        // From here on every status request is told that IMAP is enabled.
        LocalServer.replies["/api/imap/status"] = { JSONObject().put("ok", true).put("imap", JSONObject().put("enabled", true)) }
        return vm to bobKey
    }

    @Test
    fun inboxPacketsFromAFriendAreDecryptedShownOnceAndAcknowledged() {
        val (vm, bobKey) = chatWithBob()
        val sealed = CryptoManager.encryptText(SignedInModel.app, bobKey, "привет по почте")!!
        // Two packets carry the same sealed text: the first with id p1, the second with no
        // packet_id.
        LocalServer.replies["/api/imap/read"] = {
            JSONObject().put("packets", JSONArray().put(JSONObject().put("packet_id", "p1").put("from_pk", "pk-bob").put("text", sealed))
                .put(JSONObject().put("from_pk", "pk-bob").put("text", sealed)))
        }
        LocalServer.replies["/api/imap/ack"] = { JSONObject().put("ok", true) }
        // Earlier requests are dropped below, so only this test's traffic is counted.
        val before = LocalServer.requests.size

        // Polled twice with the same answer: the text must still show once, yet p1 is acknowledged
        // on each poll, giving the two acks checked below; the packet without an id gets no ack.
        runBlocking { vm.imapFallback.pollOnce(); vm.imapFallback.pollOnce() }

        assertEquals(listOf("привет по почте"), vm.messages.filter { it.id == "p1" }.map { it.text })
        // The newest message is the received one, tagged as delivered over IMAP.
        assertEquals(MessageTransport.IMAP, vm.messages.last().transport)
        val acks = LocalServer.requests.drop(before).filter { it.first == "/api/imap/ack" }
        assertEquals(listOf("p1", "p1"), acks.map { it.second.getString("packet_id") })
    }

    /** (A send that the IMAP channel takes is tried from the start: su.garrotec.start.MailChannelTest.) */
    @Test
    fun onTheImapChannelARefusedMessageGoes() {
        val (vm, _) = chatWithBob()
        vm.setMessageChannel("imap")
        // ok false is the mailbox refusing the send.
        LocalServer.replies["/api/imap/send"] = { JSONObject().put("ok", false) }
        vm.sendMessage("не дойдёт")
        // A toast reports the failure, and the refused text must not stay in the chat.
        awaitMain { ShadowToast.getTextOfLatestToast() == "Не удалось отправить через IMAP" }
        assertFalse(vm.messages.any { it.text == "не дойдёт" })
    }

    @Test
    fun onTheImapChannelTheTextGoesSealedForTheFriend() {
        val (vm, bobKey) = chatWithBob()
        vm.setMessageChannel("imap")
        LocalServer.replies["/api/imap/send"] = { JSONObject().put("ok", true) }
        val before = LocalServer.requests.size
        vm.sendMessage("письмо только почтой")
        awaitMain { LocalServer.requests.drop(before).any { it.first == "/api/imap/send" } }
        // lastBody is the JSON the app posted; its text must be an envelope, not the plain
        // message.
        val sent = LocalServer.lastBody("/api/imap/send")!!.getString("text")
        assertTrue(sent, CryptoManager.isEnvelope(sent))
        // Opening it with bob's key proves it was sealed for him.
        assertEquals("письмо только почтой", CryptoManager.decryptText(SignedInModel.app, bobKey, sent))
    }

    @Test
    fun aMessageTheServerRefusesGoesByImap() {
        val (vm, _) = chatWithBob()
        // Without a reply for /api/send the normal send fails, which this test counts as the
        // server refusing it.
        LocalServer.replies.remove("/api/send")
        LocalServer.replies["/api/imap/send"] = { JSONObject().put("ok", true) }
        val before = LocalServer.requests.size
        vm.sendMessage("запасной путь")
        awaitMain { LocalServer.requests.drop(before).any { it.first == "/api/imap/send" } }
        // The normal send must have been tried before the IMAP one.
        assertTrue(LocalServer.requests.drop(before).any { it.first == "/api/send" })
        // friend_key names the chat's friend, so the mail goes to bob.
        assertEquals("pk-bob", LocalServer.lastBody("/api/imap/send")?.optString("friend_key"))
    }
}
