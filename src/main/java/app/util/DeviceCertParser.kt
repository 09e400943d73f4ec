package app.util

import app.device.trust.DeviceCapability as ControlScope
import app.crypto.CryptoUtils
import app.device.trust.DeviceCert
import app.device.trust.DevicePlatform as Platform
import org.json.JSONObject

/**
 * Parses a version-1 device certificate. Returns `null` on malformed input.
 */
object DeviceCertParser {
    fun parseDeviceCert(obj: JSONObject?): DeviceCert? = runCatching {
        if (obj == null || obj.optInt("v") != 1) return@runCatching null
        DeviceCert(
            account = sanitizeName(obj.getString("account")),
            publicKey = CryptoUtils.decodeFixed(256, obj.getString("key"))!!,
            name = sanitizeName(obj.getString("name")),
            platform = Platform.byId(obj.getString("platform")),
            capabilities = ControlScope.parseCapabilities(obj.optJSONArray("caps")),
            issuedAt = obj.getLong("issued_at"),
            issuerKey = CryptoUtils.decodeFixed(256, obj.getString("issuer_key"))!!,
            issuerName = sanitizeName(obj.optString("issuer_name")),
            signature = CryptoUtils.decodeFixed(128, obj.getString("sig"))!!,
        )
    }.getOrNull()

    fun canonicalBytes(
        account: String,
        deviceKey: ByteArray,
        deviceName: String,
        platform: Platform,
        capabilities: Set<ControlScope>,
        issuedAt: Long,
        issuerKey: ByteArray,
        issuerName: String,
    ): ByteArray = listOf(
        "garrotec-device-cert/1",
        account,
        CryptoUtils.encodeBase64(deviceKey),
        deviceName,
        platform.wireName,
        capabilities.sortedBy { it.code }.joinToString(",") { it.code },
        issuedAt.toString(),
        CryptoUtils.encodeBase64(issuerKey),
        issuerName,
    ).joinToString("\n").toByteArray(Charsets.UTF_8)
}
