package app.device.trust

/** This device's own identity key: its certificate, its public key, and signing with it. */
interface DeviceIdentity {
    fun ownCertificate(): ByteArray

    /** The public key, X.509 (SPKI) encoded. */
    fun publicKey(): ByteArray

    fun sign(data: ByteArray): ByteArray
}
