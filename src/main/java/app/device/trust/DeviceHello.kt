package app.device.trust

// Version number embedded in the signing domain line.
internal const val PROTO_VERSION: Int = 1

class DeviceHello(
    val publicKey: ByteArray,
    val name: String,
    val platform: DevicePlatform,
    val proof: ByteArray,
) {
    /**
     * DeviceTrust.register looks up an existing entry by this value.
     */
    fun publicKeyFingerprint(): String = fingerprint(publicKey)
}
