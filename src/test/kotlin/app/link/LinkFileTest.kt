/*
 * Runs a full link session against a desk that the test plays on a loopback socket. The desk then
 * sends a folder, one file in it and the file's two chunks, each as an encrypted JSON frame. On
 * the phone side, ResetLink and LinkManager receive them, with a MessageForwarder bound to a
 * signed-in view model. The test waits for the computer to approve, confirms the pairing, and
 * waits for the toast. Two latches keep the desk in step: it sends nothing after confirmed until
 * the phone confirms, and it holds the socket open until the test ends.
 */
package app.link

import android.app.Application
import androidx.lifecycle.ViewModelStore
import java.io.DataInputStream
import java.io.DataOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.viewmodel.SignedInModel
import su.garrotec.viewmodel.SignedInModel.awaitMain

/** The computer sends a file of a folder for a chat: its chunks are written (OutgoingTransfer), the item completes (StateReducer) and the file goes to the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkFileTest {
    private val key = ByteArray(32) { (it * 5).toByte() }

    @Test
    fun aFileFromTheComputerIsWrittenAndSentToItsChat() {
        val store = ViewModelStore()
        val vm = SignedInModel.signedIn(store)
        LinkManager.uiBridge = MessageForwarder(vm, SignedInModel.app)
        val desk = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
        val confirmed = java.util.concurrent.CountDownLatch(1)
        val done = java.util.concurrent.CountDownLatch(1)
        Thread {
            desk.accept().use { s ->
                val input = DataInputStream(s.getInputStream())
                val phoneNonce = ByteArray(36).also { input.readFully(it) }.copyOfRange(4, 36)
                val deskNonce = ByteArray(32) { 3 }
                s.getOutputStream().write(LinkProtocol.magic + deskNonce + LinkProtocol.derive(key, LinkProtocol.labelPrefix + "desk", phoneNonce, deskNonce))
                input.readFully(ByteArray(32))
                // The session key comes from the pairing key, the session label and both nonces,
                // the same inputs that let the phone open these frames.
                val sessionKey = SecretKeySpec(LinkProtocol.derive(key, LinkProtocol.sessionLabel, phoneNonce, deskNonce), "AES")
                val out = DataOutputStream(s.getOutputStream())
                var counter = 0L
                fun send(json: JSONObject) {
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // Each frame is AES-GCM with a 128-bit tag and a nonce built from the desk's
                    // nonce type and a counter. The counter starts at 0 and rises by one per
                    // frame, so frames go out in send order.
                    cipher.init(Cipher.ENCRYPT_MODE, sessionKey, GCMParameterSpec(128, CipherSession.buildNonce(DeviceType.DESK.nonceType, counter++)))
                    val body = cipher.doFinal(byteArrayOf(PacketType.JSON.code) + json.toString().toByteArray())
                    out.writeInt(body.size); out.write(body); out.flush()
                }
                send(JSONObject().put("kind", "confirmed"))
                confirmed.await(10, java.util.concurrent.TimeUnit.SECONDS)
                send(JSONObject().put("kind", "folder").put("id", "d-1").put("name", "Заметки").put("files", 1))
                // The name starts with ../ and must come back as _план.txt. Its size is the UTF-8
                // byte length of the whole text, which the two chunks below carry between them.
                send(JSONObject().put("kind", "file").put("id", "f-1").put("name", "../план.txt").put("bytes", "план на завтра".toByteArray().size).put("mime", "text/plain").put("folder", "d-1")
                    .put("targets", org.json.JSONArray().put("carol")))
                for (part in listOf("план ", "на завтра")) send(JSONObject().put("kind", "chunk").put("id", "f-1")
                    .put("data", java.util.Base64.getEncoder().encodeToString(part.toByteArray())))
                done.await(10, java.util.concurrent.TimeUnit.SECONDS)
            }
        }.start()
        LinkManager.sessionTicket = null
        LinkManager.pairedDesk = null
        // An earlier session's state (its computerApproved) must not pass the wait below before this session starts.
        LinkManager.resetIdleState()
        val link = Thread { kotlinx.coroutines.runBlocking { ResetLink(SignedInModel.app, LinkPairing(arrayListOf("127.0.0.1"), desk.localPort, key, "Ноутбук", 3)).run() } }.apply { start() }
        try {
            val until = System.currentTimeMillis() + 10_000
            // Waits up to ten seconds for the desk's confirmed frame to mark the computer
            // approved, then confirms on the phone's side.
            while (!LinkManager.state.value.computerApproved && System.currentTimeMillis() < until) Thread.sleep(10)
            LinkManager.confirmPairing()
            confirmed.countDown()
            // Waiting for the toast gives the transfer time to finish before the item is read.
            awaitMain { vm.toast != null }
            val item = LinkManager.state.value.items.single()
            assertEquals(listOf(true, true), listOf(item.done, item.incoming))
            assertEquals("план на завтра" to "_план.txt", item.file!!.readText() to item.file!!.name)
            // The folder announced one file, so receiving that file completes it.
            assertEquals(listOf("Заметки" to true), LinkManager.state.value.folders.map { it.name to it.isComplete })
            // Carol's chat has no key on this phone, so the file is not sent in the clear.
            assertEquals("Не удалось защищённо отправить документ", vm.toast)
        } finally {
            // Frees the desk thread and resets the shared LinkManager and view models even when an
            // assertion fails, so later tests start from idle.
            done.countDown()
            LinkManager.closeSession("test")
            link.join(5000)
            desk.close()
            LinkManager.uiBridge = null
            LinkManager.resetIdleState()
            store.clear()
        }
    }
}
