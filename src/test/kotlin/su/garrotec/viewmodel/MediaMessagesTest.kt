/*
 * Sends voice notes through the view model and checks what leaves the device. Over the server, the
 * upload body must not hold the recording, its audio part must decrypt to the file's bytes, and
 * the send request must name the upload by its id. Over the mesh, the sent message keeps its reply
 * fields. Without the peer's key nothing is uploaded or sent. The peer key used is this device's
 * own identity key, so the test can decrypt what was sent.
 */
package su.garrotec.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** Media messages: a recorded voice note sent through the view model reaches the server encrypted for the peer; none without the peer's key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaMessagesTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    /**
     * A temporary file with a known plaintext marker, so the upload can be searched for it; it is
     * deleted when the JVM exits.
     */
    private fun recording(): File = File.createTempFile("voice", ".m4a").apply { writeText("VOICE-PLAINTEXT-0123456789"); deleteOnExit() }

    @Test
    fun aVoiceNoteIsUploadedEncryptedForThePeerAndSentByItsId() {
        val vm = SignedInModel.signedIn(store)
        val bobKey = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        // The key is put straight into friendCryptoKeys and the chat opened by id, without a
        // friend load.
        vm.friendCryptoKeys["pk-bob"] = bobKey
        vm.currentChatId = "pk-bob"
        LocalServer.replies["/api/audio/upload"] = { JSONObject().put("success", true).put("audio_id", "a-1") }
        LocalServer.replies["/api/send"] = { JSONObject().put("success", true).put("id", "m-1") }
        // Drops any send body from earlier tests, so the wait below ends only on this test's send.
        LocalServer.bodies.remove("/api/send")
        val file = recording()

        vm.sendVoice(file.path, 4)
        awaitMain { LocalServer.bodies.containsKey("/api/send") }

        // ISO-8859-1 maps each byte to one character and back, so the binary ciphertext survives
        // the trip to a string and back to bytes.
        val upload = String(LocalServer.bodies["/api/audio/upload"]!!, Charsets.ISO_8859_1)
        assertFalse(upload.contains("VOICE-PLAINTEXT"))
        // Takes the body of the part named audio with file name voice.enc: after its headers'
        // blank line, up to the next boundary.
        val part = upload.substringAfter("name=\"audio\"; filename=\"voice.enc\"").substringAfter("\r\n\r\n").substringBefore("\r\n--")
        assertArrayEquals(file.readBytes(), AttachmentCrypto.decryptBlob(SignedInModel.app, bobKey, part.toByteArray(Charsets.ISO_8859_1)))
        val sent = LocalServer.lastBody("/api/send")!!
        // The send names the uploaded audio by its id, with format "e2ee", the given duration 4
        // and the peer's key.
        assertEquals(listOf<Any>("a-1", "e2ee", 4, "pk-bob"),
            listOf(sent.getString("audio_id"), sent.getString("audio_format"), sent.getInt("audio_duration"), sent.getString("friend_key")))
    }

    @Test
    fun aVoiceNoteSentOverTheMeshKeepsItsReply() {
        val vm = SignedInModel.signedIn(store)
        vm.friendCryptoKeys["pk-bob"] = CryptoManager.getIdentityPublicKey(SignedInModel.app)!!
        vm.currentChatId = "pk-bob"
        // Mesh channel and a running mesh manager, so the voice note goes over the mesh; no server
        // reply is set for it.
        vm.setMessageChannel("mesh")
        vm.meshManager.running = true

        // The draft is the message being replied to: id "m-0", text "hello", sender "pk-bob".
        vm.sendVoice(recording().path, 3, ui.chat.Draft("m-0", "hello", "pk-bob"))
        awaitMain { vm.messages.any { it.meshMediaKind == "voice" } }

        val sent = vm.messages.single { it.meshMediaKind == "voice" }
        assertEquals(listOf("m-0", "hello", "pk-bob"), listOf(sent.replyToId, sent.replyToText, sent.replyToSender))
    }

    @Test
    fun withoutThePeersKeyNothingIsUploaded() {
        val vm = SignedInModel.signedIn(store)
        // No key was given for pk-carol in this test, and the toast is reset so the wait below
        // sees a new one.
        vm.currentChatId = "pk-carol"
        vm.toast = null
        val before = LocalServer.requests.size

        vm.sendVoice(recording().path, 2)
        awaitMain { vm.toast != null }

        assertEquals("Нет E2EE-ключа собеседника: голосовое не отправлено", vm.toast)
        // Only requests after `before` count: neither an audio upload nor a send may appear.
        assertFalse(LocalServer.requests.drop(before).any { it.first == "/api/audio/upload" || it.first == "/api/send" })
    }
}
