/*
 * Exercises DeviceTrust through its JSON round trip. Each test builds a store, changes it with
 * register or markSeen, and then reads it directly or loads a new store from toJson to see what
 * survives. Keys are fresh P-256 pairs. The certificate test signs DeviceCertParser's canonical
 * bytes, so a changed name or a different signer breaks the match.
 */
package app.device.trust

import android.app.Application
import app.util.DeviceCertParser
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The store of paired devices and this device's certificate, kept as JSON in the app's preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceTrustTest {
    /**
     * Each call makes a new P-256 key pair, so every device in a test has its own public key.
     */
    private fun keys(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    /**
     * A hello carries the encoded public key, the given name, the desktop platform and an empty
     * trailing byte array.
     */
    private fun hello(k: KeyPair, name: String) = DeviceHello(k.public.encoded, name, DevicePlatform.DESKTOP, ByteArray(0))

    @Test
    fun pairedDeviceSurvivesSavingAndRepairingKeepsItsPlaceAndRights() {
        val trust = DeviceTrust(null)
        val laptop = keys()
        val first = trust.register(hello(laptop, "Laptop"), setOf(DeviceCapability.FILES), now = 100)
        assertTrue(trust.markSeen(first.id(), confirmed = true, now = 150))

        val reloaded = DeviceTrust(trust.toJson())
        // Registering the same key again after reload, with an empty name, must keep the stored
        // name, first registration time and capabilities, while the confirmed flag set by markSeen
        // comes back false.
        val again = reloaded.register(hello(laptop, ""), now = 200)
        assertEquals("Laptop", again.name)
        assertEquals(100, again.registeredAt)
        assertEquals(setOf(DeviceCapability.FILES), again.capabilities)
        assertFalse(again.confirmed)
    }

    @Test
    fun aResumedDeviceShowsItsLastVisitAfterReload() {
        val trust = DeviceTrust(null)
        val desk = trust.register(hello(keys(), "Desk"), now = 100)
        assertTrue(trust.markSeen(desk.id(), confirmed = true, now = 500))
        assertEquals(500L, DeviceTrust(trust.toJson()).find(desk.id())!!.lastSeenAt)
    }

    @Test
    fun revokedDeviceIsNotSeenAgainAndTheOldestIsEvictedPast32() {
        val revoked = MessageModel(keys().public.encoded, "Old", DevicePlatform.DESKTOP, DeviceCapability.defaults, 1, 1, revokedAt = 5)
        // The store is seeded straight from JSON with one device whose revokedAt is set, and
        // markSeen on that device must return false.
        val trust = DeviceTrust(JSONObject().put("devices", JSONArray().put(revoked.toJson())).toString())
        assertFalse(trust.markSeen(revoked.id()))

        // Adding 32 new devices to the one revoked entry goes one past the 32 the store keeps, and
        // the revoked entry must be the one gone.
        repeat(32) { trust.register(hello(keys(), "d$it"), now = 10L + it) }
        assertEquals(32, trust.devices.size)
        assertNull(trust.find(revoked.id()))
    }

    @Test
    fun ownCertificateIsKeptOnlyWhenTheIssuerSignedExactlyIt() {
        val device = keys().public.encoded
        val issuer = keys()
        fun cert(name: String, signer: KeyPair): JSONObject {
            val bytes = DeviceCertParser.canonicalBytes("acc", device, "Phone", DevicePlatform.ANDROID, DeviceCapability.defaults, 7, issuer.public.encoded, "Desk")
            val sig = Signature.getInstance("SHA256withECDSA").run { initSign(signer.private); update(bytes); sign() }
            return DeviceCert("acc", device, name, DevicePlatform.ANDROID, DeviceCapability.defaults, 7, issuer.public.encoded, "Desk", sig).toJson()
        }
        fun stored(c: JSONObject) = DeviceTrust(JSONObject().put("own_certificate", c).toString()).ownCertificate

        // Only the certificate whose fields match the signed bytes and whose signature comes from
        // the issuer key is kept. Renaming it to Phone 2, or signing with a fresh key, both leave
        // ownCertificate null.
        assertNotNull(stored(cert("Phone", issuer)))
        assertNull(stored(cert("Phone 2", issuer)))
        assertNull(stored(cert("Phone", keys())))
    }
}
