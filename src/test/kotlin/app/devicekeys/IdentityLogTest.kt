/*
 * Builds small signed identity logs with IdentityOps and checks how IdentityLog, IdentityManager
 * and LogVerifier accept or refuse them. Each log starts from an ADD op that its own device signs.
 * Later ops are chained with appendRecord and signed by a named device. A broken chain, a wrong
 * account or a bad signer must throw ProtocolException. The sync test goes through LocalServer,
 * whose reply lambda reads the served list on every call, so changing that list between calls
 * changes what sync receives.
 */
package app.devicekeys

import android.app.Application
import androidx.lifecycle.ViewModelStore
import app.garrotec.IdentityManager
import app.garrotec.LogVerifier
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import su.garrotec.LocalServer
import su.garrotec.viewmodel.SignedInModel

/** An account's signed device log, as sync fetches it and every reader verifies it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentityLogTest {
    private val store = ViewModelStore()

    @After
    fun clearModels() = store.clear()

    /**
     * A test device with a fresh P-256 key pair and a DeviceRecord whose id is the first 16 hex
     * characters of the SHA-256 of its encoded public key. It signs with SHA256withECDSA.
     */
    private class Dev(val keys: KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()) {
        val spki: ByteArray = keys.public.encoded
        val record = DeviceRecord(CodecUtil.toHex(CodecUtil.sha256(spki)).take(16), spki, spki, "phone", "android", "software")
        fun sign(bytes: ByteArray): ByteArray = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(bytes); sign() }
    }

    /**
     * Makes the ADD op that opens an account's log. It names the device both as record and as
     * signer, is dated 1, and is signed over the bytes IdentityOps.signingBytes builds from the
     * same fields.
     */
    private fun first(a: Dev, account: String = "acc") =
        IdentityOp(account, 0, "", OpKind.ADD, a.record, "", a.record.id, 1L, a.sign(IdentityOps.signingBytes(account, 0, "", OpKind.ADD, a.record, "", a.record.id, 1L)))

    @Test
    fun syncedPeerLogIsVerifiedAndATamperedOneResetsThePeer() {
        val vm = SignedInModel.signedIn(store)
        val a = Dev(); val b = Dev()
        // A fresh peer name on each run keeps state stored by IdentityManager in other tests out
        // of this one.
        val peer = "peer-" + System.nanoTime()
        val root = first(a, peer)
        val add = IdentityOps.appendRecord(root, OpKind.ADD, b.record, "", a.record.id, a::sign)
        var served = listOf(root, add)
        LocalServer.replies["/api/identity/logs"] = {
            JSONObject().put("success", true).put("logs", JSONObject().put(peer, JSONArray(IdentityLog.opsToJson(served))))
        }

        assertTrue(IdentityManager.syncLogs(SignedInModel.app, vm.api, listOf(peer)).isEmpty())
        assertTrue(IdentityManager.getState(peer)!!.isActive(b.record.id))

        // Changing the second op's at field after it was signed must make sync report the peer as
        // failed and drop its stored state.
        served = listOf(root, add.copy(at = add.at + 1))
        assertTrue(IdentityManager.syncLogs(SignedInModel.app, vm.api, listOf(peer)).containsKey(peer))
        assertNull(IdentityManager.getState(peer))
    }

    @Test
    fun revokedDeviceStaysKnownButMaySignNothingAndCannotComeBack() {
        val a = Dev(); val b = Dev()
        val root = first(a)
        val add = IdentityOps.appendRecord(root, OpKind.ADD, b.record, "", a.record.id, a::sign)
        val revoke = IdentityOps.appendRecord(add, OpKind.REVOKE, null, b.record.id, a.record.id, a::sign)
        // The ops go through opsToJson and parseOps first, so the JSON round trip must keep every
        // signed field intact.
        val state = IdentityLog.buildState("acc", IdentityLog.parseOps(IdentityLog.opsToJson(listOf(root, add, revoke))))
        assertEquals(listOf(a.record.id), state.active.map { it.id })
        assertFalse(state.isActive(b.record.id))
        assertEquals(b.record, state.getDevice(b.record.id))

        // An op signed by the revoked device, and an ADD that brings that device back, must each
        // make buildState throw.
        val signedByRevoked = IdentityOps.appendRecord(revoke, OpKind.REVOKE, null, a.record.id, b.record.id, b::sign)
        assertThrows(ProtocolException::class.java) { IdentityLog.buildState("acc", listOf(root, add, revoke, signedByRevoked)) }
        val readd = IdentityOps.appendRecord(revoke, OpKind.ADD, b.record, "", a.record.id, a::sign)
        assertThrows(ProtocolException::class.java) { IdentityLog.buildState("acc", listOf(root, add, revoke, readd)) }
    }

    @Test
    fun alteredRecordsBrokenChainsAndTheLastRevocationAreRefused() {
        val a = Dev(); val b = Dev()
        val root = first(a)
        val add = IdentityOps.appendRecord(root, OpKind.ADD, b.record, "", a.record.id, a::sign)
        // A cleared prev link, a different account name and a revocation of the log's only device
        // must each be refused.
        assertThrows(ProtocolException::class.java) { IdentityLog.buildState("acc", listOf(root, add.copy(prev = ""))) }
        assertThrows(ProtocolException::class.java) { IdentityLog.buildState("other", listOf(root, add)) }
        val revokeSelf = IdentityOps.appendRecord(root, OpKind.REVOKE, null, a.record.id, a.record.id, a::sign)
        assertThrows(ProtocolException::class.java) { IdentityLog.buildState("acc", listOf(root, revokeSelf)) }
    }

    @Test
    fun aVerifiedLogMayOnlyGrowFromThePinnedHead() {
        val a = Dev(); val b = Dev()
        // A fresh account name means no head is pinned yet, so the first verify starts clean.
        val account = "acc-" + System.nanoTime()
        val root = first(a, account)
        val add = IdentityOps.appendRecord(root, OpKind.ADD, b.record, "", a.record.id, a::sign)
        val verifier = LogVerifier(SignedInModel.app)
        assertEquals(2, verifier.verify(account, listOf(root, add)).length)

        // Once the two-op log is verified, a shorter log and a log that branches from root with a
        // different second op must both be refused.
        assertThrows(ProtocolException::class.java) { verifier.verify(account, listOf(root)) }
        val other = IdentityOps.appendRecord(root, OpKind.ADD, Dev().record, "", a.record.id, a::sign)
        assertThrows(ProtocolException::class.java) { verifier.verify(account, listOf(root, other)) }
    }
}
