package app.util

import app.device.trust.DeviceCapability as ControlScope
import app.crypto.CryptoUtils
import app.device.trust.MessageModel
import app.device.trust.DevicePlatform as Platform
import org.json.JSONObject

/**
 * Parses a paired-device entry. Returns `null` on malformed input or when the key is not a valid
 * public key.
 */
object PairedDeviceParser {
    fun parsePairedDevice(j: JSONObject): MessageModel? = runCatching {
        val key = CryptoUtils.decodeFixed(256, j.getString("key"))!!
        CryptoUtils.parsePublicKey(key) ?: return@runCatching null
        MessageModel(
            publicKey = key,
            name = sanitizeName(j.optString("name")),
            platform = Platform.byId(j.optString("platform")),
            capabilities = ControlScope.parseCapabilities(j.optJSONArray("caps")),
            registeredAt = j.optLong("paired_at"),
            lastSeenAt = j.optLong("last_seen_at"),
            revokedAt = j.optLong("revoked_at"),
            revokedByPeer = j.optBoolean("revoked_by_peer"),
        )
    }.getOrNull()
}
