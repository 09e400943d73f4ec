package app.recovery

/**
 * A stored private key whose secret part stays where it is kept; only the public key, the signature
 * and the derived secrets leave it.
 */
interface PrivateKeyHandle {
    /** Public key, X.509 SubjectPublicKeyInfo. */
    val publicKey: ByteArray

    /** Where the private key is kept. */
    val keyHandle: KeyHandle

    fun sign(data: ByteArray): ByteArray

    /** Shared secret with [peerPublicKey] (X.509), bound to [info]. */
    fun deriveSharedSecret(peerPublicKey: ByteArray, info: ByteArray): ByteArray
}
