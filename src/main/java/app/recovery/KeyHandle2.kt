package app.recovery

/** A device key held in the keystore: its public half, and signing or ECDH done without exporting it. */
interface KeyHandle2 {
    val publicKey: ByteArray
    val keyHandle: KeyHandle
    fun sign(data: ByteArray): ByteArray
    fun deriveSharedSecret(peerPublicKey: ByteArray, info: ByteArray): ByteArray
}
