package app.device.trust

import org.json.JSONObject

/** The kind of a paired device's key, with the name the trusted-devices screen shows. */
enum class PeerKeyType(val label: String) {
    P256("ECDSA P-256"),
}

/** A paired device as the trust store keeps it; revoking sets [revokedAt]. */
data class MessageModel(
    val publicKey: ByteArray,
    val name: String,
    val platform: DevicePlatform,
    val capabilities: Set<DeviceCapability>,
    val registeredAt: Long,
    val lastSeenAt: Long,
    val confirmedAt: Long = 0L,
    val confirmed: Boolean = false,
    val revokedAt: Long = 0L,
    val revokedByPeer: Boolean = false,
) {
    /** The key's fingerprint, the same one DeviceHello.publicKeyFingerprint gives. */
    fun id(): String = fingerprint(publicKey)

    fun isRemoved(): Boolean = revokedAt > 0L

    val isRevoked: Boolean get() = isRemoved()

    val revokedBySelf: Boolean get() = isRemoved() && !revokedByPeer

    val id: String get() = id()

    /** Paired devices sign with P-256 keys (parseP256PublicKey). */
    val keyType: PeerKeyType get() = PeerKeyType.P256

    /** What the device may ask of the phone: its capabilities. */
    val permissions: Set<DeviceCapability> get() = capabilities

    /** The same capabilities under the name the capability switches of the link screen use. */
    val selected: Set<DeviceCapability> get() = capabilities

    /** The stored form, the keys PairedDeviceParser reads. */
    fun toJson(): JSONObject = JSONObject()
        .put("key", encodeUrl(publicKey))
        .put("name", name)
        .put("platform", platform.wireName)
        .put("caps", DeviceCapability.toJsonArray(capabilities))
        .put("paired_at", registeredAt)
        .put("last_seen_at", lastSeenAt)
        .put("revoked_at", revokedAt)
        .put("revoked_by_peer", revokedByPeer)
}
