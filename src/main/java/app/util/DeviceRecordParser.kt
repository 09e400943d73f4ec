package app.util

import app.crypto.CryptoUtils
import app.device.trust.DeviceRecord
import org.json.JSONObject

/**
 * Parses a version-1 device record. Returns `null` on malformed input.
 */
object DeviceRecordParser {
    fun parseDeviceRecord(obj: JSONObject?): DeviceRecord? = runCatching {
        if (obj == null || obj.optInt("v") != 1) return@runCatching null
        DeviceRecord(
            deviceId = obj.getString("device").take(64),
            removedAt = obj.getLong("at"),
            issuerKey = CryptoUtils.decodeFixed(256, obj.getString("issuer_key"))!!,
            signature = CryptoUtils.decodeFixed(128, obj.getString("sig"))!!,
        )
    }.getOrNull()
}
