/*
 * Plays the computer's side of a link pairing over a loopback socket, and checks that once the
 * user confirms, the phone records that computer as its paired desk. A background thread reads the
 * phone's opening bytes and answers with the magic, its own nonce and a derived proof. It then
 * sends two AES-GCM frames under the session key: a signed hello, then a confirmation. The main
 * thread runs ResetLink on another thread, polls LinkManager's state until the computer is
 * approved, checks the shown fingerprint, confirms, and reads the trust store. LinkManager and
 * AppState are shared singletons, so their state is reset before the run and the record and
 * session are removed after it.
 */
package app.link

import android.app.Application
import app.crypto.CryptoUtils
import java.io.DataInputStream
import java.io.DataOutputStream
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The computer's hello (its device key, signed over the session) shows with the code, and once both
 * sides confirmed the code it is the paired desk in the trust store, which ActionTask's resume and
 * ControlPolicy read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkPairedDeskTest {
    /**
     * Shared pairing secret from which both sides derive the proofs and the session key; the two
     * sides only need to hold the same bytes.
     */
    private val key = ByteArray(32) { (it * 3).toByte() }

    @Test
    fun aConfirmedComputerBecomesThePairedDeskInTheTrustStore() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        AppState.attach(context)
        // A fresh P-256 key pair each run, so its fingerprint cannot already be in the trust
        // store.
        val deskKeys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val deskKey = deskKeys.public.encoded
        // Port 0 lets the system pick a free port; the backlog of 1 and the loopback address limit
        // it to this one local connection.
        val desk = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
        // Keeps the desk's socket open until the phone-side checks have finished.
        val done = java.util.concurrent.CountDownLatch(1)
        Thread {
            desk.accept().use { s ->
                val input = DataInputStream(s.getInputStream())
                // Reads the phone's 36 opening bytes, drops the first four and keeps the 32 after
                // them as the phone's nonce.
                val phoneNonce = ByteArray(36).also { input.readFully(it) }.copyOfRange(4, 36)
                val deskNonce = ByteArray(32) { 5 }
                // The reply is the magic, the desk's nonce and a proof derived under the "desk"
                // label from both nonces.
                s.getOutputStream().write(LinkProtocol.magic + deskNonce + LinkProtocol.derive(key, LinkProtocol.labelPrefix + "desk", phoneNonce, deskNonce))
                // Reads the phone's 32-byte answer and discards it; this side does not check it.
                input.readFully(ByteArray(32))
                val sessionKey = SecretKeySpec(LinkProtocol.derive(key, LinkProtocol.sessionLabel, phoneNonce, deskNonce), "AES")
                // The hello signature covers a value derived under its own verification label from
                // the same key and nonces.
                val verification = LinkProtocol.derive(key, "garrotec-link/3/verification", phoneNonce, deskNonce)
                val proof = Signature.getInstance("SHA256withECDSA").run {
                    // signedPayload ties the verification value to the kind "hello" and the role
                    // "desk" before signing.
                    initSign(deskKeys.private); update(CryptoUtils.signedPayload(verification, "hello", "desk")); sign()
                }
                val out = DataOutputStream(s.getOutputStream())
                listOf(
                    JSONObject().put("kind", "hello").put("key", CryptoUtils.encode(deskKey)).put("name", "Рабочий ноутбук")
                        .put("platform", "desktop").put("proof", CryptoUtils.encode(proof)),
                    JSONObject().put("kind", "confirmed"),
                ).forEachIndexed { counter, json ->
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // The nonce combines the desk's nonce type with the frame index, so frames 0
                    // and 1 get different nonces; reusing one under the same GCM key would break
                    // its security.
                    cipher.init(Cipher.ENCRYPT_MODE, sessionKey, GCMParameterSpec(128, CipherSession.buildNonce(DeviceType.DESK.nonceType, counter.toLong())))
                    // The plaintext starts with the JSON packet-type byte, followed by the JSON
                    // text. The length written before it is the ciphertext size, which includes
                    // the 16-byte tag.
                    val body = cipher.doFinal(byteArrayOf(PacketType.JSON.code) + json.toString().toByteArray())
                    out.writeInt(body.size); out.write(body); out.flush()
                }
                // Waits at most 10 s, so the socket stays open while the phone works; use closes
                // it afterwards.
                done.await(10, java.util.concurrent.TimeUnit.SECONDS)
            }
        }.start()
        // Clears both values so pairedDesk can only be set by this run.
        LinkManager.sessionTicket = null
        LinkManager.pairedDesk = null
        val pairing = LinkPairing(arrayListOf("127.0.0.1"), desk.localPort, key, "Рабочий ноутбук", 3)
        // run() suspends, so it runs under runBlocking on its own thread while this thread polls.
        val link = Thread { kotlinx.coroutines.runBlocking { ResetLink(context, pairing).run() } }.apply { start() }

        val until = System.currentTimeMillis() + 10_000
        // Polls every 10 ms, for up to 10 s, until the hello has been accepted for display.
        while (!LinkManager.state.value.computerApproved && System.currentTimeMillis() < until) Thread.sleep(10)
        // The hello is shown with the code: the computer's key fingerprint, not known before.
        assertEquals(CryptoUtils.fingerprint(deskKey), LinkManager.state.value.peerFingerprint)
        assertFalse(LinkManager.state.value.peerKnown)
        LinkManager.confirmPairing()

        val paired = LinkManager.pairedDesk
        assertNotNull(paired)
        assertTrue(paired!!.publicKey.contentEquals(deskKey))
        assertEquals(ConnectionState.CONNECTED, LinkManager.state.value.phase)
        // The record is looked up by the id derived from the paired desk.
        val record = AppState.trustStore.find(paired.id())
        assertNotNull(record)
        assertEquals("Рабочий ноутбук", record!!.name)
        // Removed under the trust store's lock, so later tests do not find this desk already
        // known.
        synchronized(AppState.trustStore) { AppState.trustStore.devices.remove(paired.id()) }
        // Releases the desk thread, ends the session, then waits for both the link and the socket
        // to close.
        done.countDown()
        LinkManager.closeSession("test")
        link.join(5000)
        desk.close()
        LinkManager.resetIdleState()
    }
}
