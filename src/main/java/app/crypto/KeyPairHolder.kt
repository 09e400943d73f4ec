package app.crypto

import java.security.KeyPair
import java.security.Signature

/** A software EC key pair that signs like the keystore-backed device key. */
class KeyPairHolder(val keyPair: KeyPair) {
    /** The public key, X.509 (SPKI) encoded. */
    val publicKeyBytes: ByteArray = keyPair.public.encoded

    fun sign(data: ByteArray): ByteArray =
        Signature.getInstance("SHA256withECDSA").run {
            initSign(keyPair.private); update(data); sign()
        }
}
