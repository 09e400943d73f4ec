/*
 * Holds a device certificate with its signature and writes it to a version-1 JSON object. Key and
 * signature bytes are written as unpadded URL-safe Base64, and capabilities go through
 * DeviceCapability.
 */
package app.device.trust

import org.json.JSONObject

class DeviceCert(
    val account: String,
    val publicKey: ByteArray,
    val name: String,
    val platform: DevicePlatform,
    val capabilities: Set<DeviceCapability>,
    val issuedAt: Long,
    val issuerKey: ByteArray,
    val issuerName: String,
    val signature: ByteArray,
) {
    /**
     * The JSON uses short wire keys, and the signature is written as stored, so it is never
     * recomputed here.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("v", 1)
        .put("account", account)
        .put("key", encodeUrl(publicKey))
        .put("name", name)
        .put("platform", platform.wireName)
        .put("caps", DeviceCapability.toJsonArray(capabilities))
        .put("issued_at", issuedAt)
        .put("issuer_key", encodeUrl(issuerKey))
        .put("issuer_name", issuerName)
        .put("sig", encodeUrl(signature))
}
