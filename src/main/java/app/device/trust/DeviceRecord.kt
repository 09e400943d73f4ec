/*
 * Holds a signed device-removal record and writes it to version-1 JSON with Base64url byte fields.
 */
package app.device.trust

import org.json.JSONObject

class DeviceRecord(
    val deviceId: String,
    val removedAt: Long,
    val issuerKey: ByteArray,
    val signature: ByteArray,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("v", 1)
        .put("device", deviceId)
        .put("at", removedAt)
        .put("issuer_key", encodeUrl(issuerKey))
        .put("sig", encodeUrl(signature))
}
