package app.util

import app.devices.ControlScope
import app.devices.CryptoUtils
import app.devices.DeviceCert
import app.devices.Platform
import org.json.JSONObject

/**
 * Parses a version-1 device certificate. Returns `null` on malformed input.
 */
object DeviceCertParser {
    fun parseDeviceCert(obj: JSONObject?): DeviceCert? = runCatching {
        if (obj == null || obj.optInt("v") != 1) return@runCatching null
        DeviceCert(
            account = sanitizeName(obj.getString("account")),
            deviceKey = CryptoUtils.decodeFixed(256, obj.getString("key"))!!,
            deviceName = sanitizeName(obj.getString("name")),
            platform = Platform.byId(obj.getString("platform")),
            capabilities = ControlScope.parseCapabilities(obj.optJSONArray("caps")),
            issuedAt = obj.getLong("issued_at"),
            issuerKey = CryptoUtils.decodeFixed(256, obj.getString("issuer_key"))!!,
            issuerName = sanitizeName(obj.optString("issuer_name")),
            sig = CryptoUtils.decodeFixed(128, obj.getString("sig"))!!,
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
        platform.code,
        capabilities.sortedBy { it.code }.joinToString(",") { it.code },
        issuedAt.toString(),
        CryptoUtils.encodeBase64(issuerKey),
        issuerName,
    ).joinToString("\n").toByteArray(Charsets.UTF_8)
}
