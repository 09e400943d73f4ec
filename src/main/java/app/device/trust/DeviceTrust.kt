/*
 * Keeps an in-memory table of paired devices keyed by id, loaded from JSON and written back out by
 * toJson, together with this device's own certificate. The certificate is kept only if its key
 * parses as a 256-bit EC key and its issuer signature verifies. The mutating methods and toJson
 * synchronize on the instance, so their updates and serialization do not interleave. register
 * inserts or refreshes a device from a hello and caps the table at 32 entries, while markSeen,
 * revoke and rename ignore unknown or removed devices.
 */
package app.device.trust

import app.util.DeviceCertParser
import app.util.sanitizeName
import app.util.PairedDeviceParser
import org.json.JSONArray
import org.json.JSONObject

class DeviceTrust(json: String?) {
    val devices = LinkedHashMap<String, MessageModel>()
    /**
     * An exception anywhere in parsing yields a null certificate, and devices added before the
     * failure stay in the table.
     */
    val ownCertificate: DeviceCert? = runCatching {
        val root = JSONObject(json ?: "{}")
        val list = root.optJSONArray("devices") ?: JSONArray()
        for (i in 0 until list.length()) {
            // Non-object entries are skipped, and a later entry with the same id replaces an
            // earlier one.
            PairedDeviceParser.parsePairedDevice(list.optJSONObject(i) ?: continue)
                ?.let { devices[it.id()] = it }
        }
        // The certificate is dropped unless the issuer key's signature covers the canonical bytes
        // of all its other fields.
        DeviceCertParser.parseDeviceCert(root.optJSONObject("own_certificate"))?.takeIf { cert ->
            parseP256PublicKey(cert.publicKey) != null && verifySignature(
                cert.issuerKey,
                DeviceCertParser.canonicalBytes(
                    cert.account, cert.publicKey, cert.name, cert.platform, cert.capabilities,
                    cert.issuedAt, cert.issuerKey, cert.issuerName
                ),
                cert.signature
            )
        }
    }.getOrNull()

    @Synchronized
    fun find(id: String): MessageModel? {
        return devices[id]
    }

    @Synchronized
    fun toJson(): String =
        JSONObject()
            .put("v", 1)
            .put("devices", JSONArray(devices.values.map { it.toJson() }))
            .apply { ownCertificate?.let { put("own_certificate", it.toJson()) } }
            .toString()

    @Synchronized
    fun markSeen(id: String, confirmed: Boolean = false, now: Long = System.currentTimeMillis()): Boolean {
        val current = devices[id]
        if (current != null) {
            if (current.isRemoved()) return false
            // confirmed is overwritten with the argument, so a call using the default resets it to
            // false.
            devices[id] = current.copy(lastSeenAt = now, confirmed = confirmed)
            return true
        }
        return false
    }

    /** Marks [id] revoked by this phone; false when it is unknown or already revoked (RevokeSessionAction). */
    @Synchronized
    fun revoke(id: String, now: Long = System.currentTimeMillis()): Boolean {
        val current = devices[id] ?: return false
        if (current.isRemoved()) return false
        devices[id] = current.copy(revokedAt = now, revokedByPeer = false)
        return true
    }

    @Synchronized
    fun rename(id: String, name: String = "", now: Long = System.currentTimeMillis()) {
        val current = devices[id] ?: return
        if (current.isRemoved()) return
        // A name that sanitizes to blank keeps the old name, and lastSeenAt is still bumped.
        devices[id] =
            current.copy(name = sanitizeName(name).ifBlank { current.name }, lastSeenAt = now)
    }

    @Synchronized
    fun register(
        hello: DeviceHello,
        capabilities: Set<DeviceCapability> = DeviceCapability.defaults,
        now: Long = System.currentTimeMillis(),
    ): MessageModel {
        val existing = devices[hello.publicKeyFingerprint()]
        // A live prior entry for the same key keeps its capabilities and registration time, while
        // a removed one is treated as new; a blank hello name falls back to the prior name even if
        // removed.
        val device = MessageModel(
            publicKey = hello.publicKey,
            name = hello.name.ifBlank { existing?.name.orEmpty() },
            platform = hello.platform,
            capabilities = if (existing?.isRemoved() == false) existing.capabilities else capabilities,
            registeredAt = if (existing?.isRemoved() == false) existing.registeredAt else now,
            lastSeenAt = now,
            confirmedAt = 0L,
            confirmed = false,
        )
        // Replaces any prior entry for this id, which resets confirmation.
        devices[device.id()] = device
        // Evict devices beyond the limit of 32.
        while (devices.size > 32) {
            // The smallest registeredAt goes first, and on ties minWith takes the first in
            // insertion order; with 33 entries, one removal brings the size back to 32.
            val oldest = devices.values.minWith(
                compareBy<MessageModel> { it.registeredAt }
            )
            devices.remove(oldest.id())
        }
        return device
    }
}
