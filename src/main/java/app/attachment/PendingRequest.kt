/*
 * Holds one device's request awaiting approval, with its code, device details and keys; toString
 * spells out every field, keys included.
 */
package app.attachment

/**
 * Ожидающий подтверждения запрос устройства.
 */
data class PendingRequest(
    val requestId: String,
    val code: String,
    @JvmField val deviceName: String,
    val platform: String,
    val devicePublicKey: String,
    val agreeKey: String,
) {
    override fun toString(): String =
        "Pending(requestId=$requestId, code=$code, deviceName=$deviceName, platform=$platform, " +
            "devicePublicKey=$devicePublicKey, agreeKey=$agreeKey)"
}
