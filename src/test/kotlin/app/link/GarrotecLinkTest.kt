/*
 * Tests Garrotec Link from the phone side at three levels: CipherSession and FrameCodec on raw
 * bytes, LinkManager sending through an in-memory Pipe, and ResetLink running the full handshake.
 * In the handshake tests, the test plays the desk, either over a loopback socket or over the
 * server's WebSocket relay. That desk answers the phone's hello with the magic, a desk nonce and a
 * proof from LinkProtocol.derive, and checks the phone's proof the same way. LinkManager is
 * shared, so each test that uses it closes its session at the end.
 */
package app.link

import android.app.Application
import app.util.FrameCodec
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketTimeoutException
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.flow.update
import okio.ByteString.Companion.toByteString
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Garrotec Link's encrypted frames to the paired computer, and its handshake time limit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GarrotecLinkTest {
    private val key = ByteArray(32) { it.toByte() }

    /**
     * Keeps everything written in wire, offers an empty input stream, and records whether close
     * was called.
     */
    private class Pipe(val wire: ByteArrayOutputStream = ByteArrayOutputStream()) : ChannelStreams {
        var closed = false
        override fun openOutputStream(): OutputStream = wire
        override fun openInputStream(): InputStream = ByteArrayInputStream(ByteArray(0))
        override fun getName() = "test"
        override fun close() { closed = true }
    }

    @Test
    fun clipboardTextReachesTheComputerOnlyAsAnEncryptedFrame() {
        val pipe = Pipe()
        // Installs a connected link by hand, so sendText has somewhere to write without a
        // handshake.
        LinkManager.activeLink = ChatConnection(pipe, CipherSession(key, ByteArray(0)), false)
        LinkManager.state.update { it.copy(phase = ConnectionState.CONNECTED) }

        assertEquals(SendResult.SENT, LinkManager.sendText("пароль от Wi-Fi"))
        val until = System.currentTimeMillis() + 5000
        // Polls every 10 ms for up to 5 s until bytes reach the wire.
        while (pipe.wire.size() == 0 && System.currentTimeMillis() < until) Thread.sleep(10)

        // A frame on the wire is a 4-byte length followed by that many bytes.
        val frame = DataInputStream(ByteArrayInputStream(pipe.wire.toByteArray())).run { ByteArray(readInt()).also { readFully(it) } }
        assertFalse(String(frame, Charsets.UTF_8).contains("Wi-Fi"))
        // A new session with the same key, opening as the desk, must decrypt the frame to a type
        // byte followed by UTF-8 JSON.
        val tagged = CipherSession(key, ByteArray(0)).open(frame, DeviceType.DESK)
        assertEquals(PacketType.JSON.code, tagged[0])
        val json = JSONObject(String(tagged, 1, tagged.size - 1, Charsets.UTF_8))
        assertEquals("clipboard" to "пароль от Wi-Fi", json.getString("kind") to json.getString("text"))

        // Closing must close the pipe and drop the link, so the next send fails.
        LinkManager.closeSession("test")
        assertTrue(pipe.closed)
        assertEquals(SendResult.FAILED, LinkManager.sendText("later"))
    }

    @Test
    fun framesOpenOnceInOrderAndOnlyForTheOtherSide() {
        val phone = CipherSession(key, ByteArray(0))
        val first = phone.sealPhone("a".toByteArray())
        val second = phone.sealPhone("b".toByteArray())
        // A fresh session expects the first frame, so opening the second one first fails. The
        // first frame opened as the phone's own side fails too, and so does one flipped bit.
        assertThrows(AEADBadTagException::class.java) { CipherSession(key, ByteArray(0)).open(second, DeviceType.DESK) }
        assertThrows(AEADBadTagException::class.java) { CipherSession(key, ByteArray(0)).open(first, DeviceType.PHONE) }
        val tampered = first.copyOf().also { it[0] = (it[0].toInt() xor 1).toByte() }
        assertThrows(AEADBadTagException::class.java) { CipherSession(key, ByteArray(0)).open(tampered, DeviceType.DESK) }

        val oversized = ByteArrayInputStream(byteArrayOf(0x7f, 0, 0, 0))
        // FrameCodec refuses the length in oversized with IllegalStateException, and returns null
        // on an empty stream.
        assertThrows(IllegalStateException::class.java) { FrameCodec.readFrame(oversized, phone) }
        assertNull(FrameCodec.readFrame(ByteArrayInputStream(ByteArray(0)), phone))
    }

    @Test
    fun aHandshakePastItsLimitEndsInATimeoutAndClosesThePipe() {
        val quick = Pipe()
        // A block that ends within its limit returns its value and leaves the pipe open. One that
        // sleeps 500 ms against a 50 ms limit must throw SocketTimeoutException and close the
        // pipe.
        assertEquals(7, LinkHandshake.runWithHandshakeGuard(quick, 2000) { 7 })
        assertFalse(quick.closed)

        val slow = Pipe()
        assertThrows(SocketTimeoutException::class.java) { LinkHandshake.runWithHandshakeGuard(slow, 50) { Thread.sleep(500); 7 } }
        assertTrue(slow.closed)
    }

    @Test
    fun scanningTheComputersCodeConnectsProvesTheKeyAndShowsTheCodeToCompare() {
        val desk = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
        val deskProofOk = java.util.concurrent.CompletableFuture<Boolean>()
        Thread {
            desk.accept().use { s ->
                val input = DataInputStream(s.getInputStream())
                // The phone's hello is 36 bytes, with its 32-byte nonce after the first 4.
                val phoneNonce = ByteArray(36).also { input.readFully(it) }.copyOfRange(4, 36)
                val deskNonce = ByteArray(32) { 7 }
                // The desk answers with the magic, its own nonce, and a proof derived from the
                // key, the desk label and both nonces.
                s.getOutputStream().write(LinkProtocol.magic + deskNonce + LinkProtocol.derive(key, LinkProtocol.labelPrefix + "desk", phoneNonce, deskNonce))
                val proof = ByteArray(32).also { input.readFully(it) }
                // The phone's reply is right only if it equals the same derivation with the phone
                // label.
                deskProofOk.complete(proof.contentEquals(LinkProtocol.derive(key, LinkProtocol.labelPrefix + "phone", phoneNonce, deskNonce)))
                // Blocks on one more read, so the socket stays open while the phone waits for the
                // code to be confirmed.
                input.read()
            }
        }.start()
        LinkManager.sessionTicket = null
        val pairing = LinkPairing(arrayListOf("127.0.0.1"), desk.localPort, key, "Рабочий ноутбук", 3)
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val link = Thread { kotlinx.coroutines.runBlocking { ResetLink(context, pairing).run() } }.apply { start() }

        assertTrue(deskProofOk.get(10, java.util.concurrent.TimeUnit.SECONDS))
        val until = System.currentTimeMillis() + 5000
        while (LinkManager.state.value.verificationCode.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals(ConnectionState.CONFIRMING, LinkManager.state.value.phase)
        assertEquals("Рабочий ноутбук" to 7, LinkManager.state.value.peerName to LinkManager.state.value.verificationCode.length)
        // ChatStateLambda kind 4 sets the state: the code must be confirmed within two minutes.
        assertTrue(LinkManager.state.value.expiresAtMs in System.currentTimeMillis()..System.currentTimeMillis() + 120_000L)
        // The code is two groups of three digits, which is seven characters with the space.
        assertTrue(Regex("\\d{3} \\d{3}").matches(LinkManager.state.value.verificationCode))
        LinkManager.closeSession("test")
        link.join(5000)
        desk.close()
    }

    @Test
    fun aComputerThatNoAddressReachesIsJoinedThroughTheServersRelay() {
        // A real server on a free port, storing into a temporary directory, provides the relay.
        // The test's WebSocket joins the room derived from the key and plays the desk.
        val server = su.garrotec.server.Server(0, java.nio.file.Files.createTempDirectory("garrotec-relay").toFile()).start()
        val url = "http://127.0.0.1:${server.port}"
        val fromPhone = java.util.concurrent.LinkedBlockingQueue<ByteArray>()
        val opened = java.util.concurrent.CountDownLatch(1)
        val desk = okhttp3.OkHttpClient().newWebSocket(
            okhttp3.Request.Builder().url("$url/api/link/relay?room=" + ServerRelay.room(key)).build(),
            object : okhttp3.WebSocketListener() {
                override fun onOpen(webSocket: okhttp3.WebSocket, response: okhttp3.Response) = opened.countDown()
                override fun onMessage(webSocket: okhttp3.WebSocket, bytes: okio.ByteString) { fromPhone.add(bytes.toByteArray()) }
            },
        )
        assertTrue(opened.await(10, java.util.concurrent.TimeUnit.SECONDS))
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        AppState.attach(context)
        app.attachment.CryptoManager.setServerUrl(AppState.app, url)
        LinkManager.sessionTicket = null
        // With no addresses and port 0, the server relay is the only route left.
        val pairing = LinkPairing(arrayListOf(), 0, key, "Домашний ПК", 3)
        val link = Thread { kotlinx.coroutines.runBlocking { ResetLink(context, pairing).run() } }.apply { start() }

        val hello = fromPhone.poll(10, java.util.concurrent.TimeUnit.SECONDS)!!
        // The hello arrives as the phone sent it, so the nonce again sits at bytes 4 to 36.
        val phoneNonce = hello.copyOfRange(4, 36)
        val deskNonce = ByteArray(32) { 9 }
        desk.send((LinkProtocol.magic + deskNonce + LinkProtocol.derive(key, LinkProtocol.labelPrefix + "desk", phoneNonce, deskNonce)).toByteString())
        val proof = fromPhone.poll(10, java.util.concurrent.TimeUnit.SECONDS)!!
        assertTrue(proof.contentEquals(LinkProtocol.derive(key, LinkProtocol.labelPrefix + "phone", phoneNonce, deskNonce)))
        val until = System.currentTimeMillis() + 5000
        while (LinkManager.state.value.verificationCode.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals("через сервер" to 7, LinkManager.state.value.route to LinkManager.state.value.verificationCode.length)
        LinkManager.closeSession("test")
        link.join(5000)
        desk.close(1000, null)
        server.stop()
    }
}
