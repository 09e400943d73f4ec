/*
 * Builds DeviceRecord values whose id is the first 16 characters of CodecUtil.toHex over the
 * SHA-256 of the signing key. Labels are cleaned first.
 */
package app.util

import app.devicekeys.CodecUtil
import app.devicekeys.DeviceRecord

object IdentityFactory {

    /**
     * Control characters become spaces and are trimmed before the cut, so one at either end
     * disappears.
     */
    fun sanitizeLabel(limit: Int, s: String): String =
        s.replace("\\p{Cntrl}".toRegex(), " ").trim().take(limit)

    fun createDeviceIdentity(
        name: String,
        platform: String,
        protection: String,
        signKey: ByteArray,
        agreeKey: ByteArray,
    ): DeviceRecord = DeviceRecord(
        id = CodecUtil.toHex(CodecUtil.sha256(signKey)).take(16),
        signKey = signKey,
        agreeKey = agreeKey,
        name = sanitizeLabel(40, name),
        platform = sanitizeLabel(20, platform),
        protection = sanitizeLabel(20, protection),
    )
}
