/*
 * Generates ML-KEM-768 key pairs and opens AES-GCM payloads keyed from a KEM shared secret.
 * decryptSealed derives the key with the KEM ciphertext as salt and passes the same info bytes to
 * GCM as associated data, so the sealing side must match both.
 */
package app.devicekeys

import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object KemCrypto {

    fun generateKeyPair(): KemKeyPair {
        val params = MLKEMParameters.ml_kem_768
        val generator = MLKEMKeyPairGenerator()
        generator.init(MLKEMKeyGenerationParameters(random, params))
        val pair = generator.generateKeyPair()
        val publicKey: MLKEMPublicKeyParameters = pair.public as MLKEMPublicKeyParameters
        val privateKey: MLKEMPrivateKeyParameters = pair.private as MLKEMPrivateKeyParameters
        // The public key is the encoded t bytes followed by rho.
        val encodedPublic = org.bouncycastle.util.Arrays.concatenate(publicKey.t, publicKey.rho)
        // Only the seed is kept as the private key; a key without one makes generation fail.
        val seed = org.bouncycastle.util.Arrays.clone(privateKey.seed)
            ?: throw ProtocolException("ML-KEM: нет seed закрытого ключа")
        return KemKeyPair(encodedPublic, seed)
    }

    fun decryptSealed(secret: ByteArray, ciphertext: ByteArray, sealed: ByteArray, info: ByteArray): ByteArray {
        // The layout is a 12-byte nonce, then ciphertext ending in a 16-byte tag, so 28 bytes is
        // the minimum.
        if (sealed.size < 12 + 16) throw ProtocolException("ML-KEM: внутренний слой повреждён")
        val stretched = deriveKey(secret, ciphertext, info)
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(stretched, "AES"),
                GCMParameterSpec(128, sealed, 0, 12),
            )
            cipher.updateAAD(info)
            // A wrong secret, ciphertext, info or altered byte fails GCM authentication and
            // doFinal throws; the key is still wiped.
            cipher.doFinal(sealed, 12, sealed.size - 12)
        } finally {
            stretched.fill(0)
        }
    }

    /**
     * HKDF-SHA256 with the salt hashed first; one expand block gives a 32-byte AES-256 key.
     */
    fun deriveKey(secret: ByteArray, salt: ByteArray, info: ByteArray): ByteArray {
        val hashedSalt = MessageDigest.getInstance("SHA-256").digest(salt)
        val prk = Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(hashedSalt, "HmacSHA256"))
            doFinal(secret)
        }
        val expand = Mac.getInstance("HmacSHA256")
        expand.init(SecretKeySpec(prk, "HmacSHA256"))
        expand.update(info)
        // Counter byte 1 marks the first and only expand block.
        expand.update(1)
        val out = expand.doFinal()
        prk.fill(0)
        return out
    }

    val random = SecureRandom()
}
