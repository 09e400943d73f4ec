/*
 * Encrypts data to a recipient's EC public key, decrypts such blobs, checks ECDSA signatures and
 * derives ECDH secrets. encrypt makes a fresh secp256r1 key pair for each call, runs ECDH against
 * the recipient key, hashes the secret into an AES key and seals the data with AES-GCM. The output
 * packs the ephemeral public key and nonce in front of the ciphertext. decrypt reads that same
 * layout back and asks the private key handle for the AES key. The info bytes feed both the key
 * and the GCM associated data, so both sides must pass identical info.
 */
package app.util

import app.recovery.PrivateKeyHandle
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object HybridCrypto {
    /**
     * Format tag written as the first byte by encrypt; decrypt rejects any blob that starts with
     * another value.
     */
    private const val MARKER = 0x01
    private const val NONCE_LEN = 12
    /**
     * Bounds on the ephemeral key length that decrypt accepts from the header.
     */
    private const val MIN_SPKI = 60
    private const val MAX_SPKI = 200

    /**
     * Any failure, such as malformed key bytes or a bad DER signature, yields false rather than an
     * exception.
     */
    fun verifySignature(spki: ByteArray, data: ByteArray, signatureDer: ByteArray): Boolean =
        runCatching {
            val sig = Signature.getInstance("SHA256withECDSA")
            sig.initVerify(parsePublicKey(spki))
            sig.update(data)
            sig.verify(signatureDer)
        }.getOrElse { false }

    /**
     * Unlike verifySignature, this does not catch errors, so malformed peer key bytes throw.
     */
    fun deriveSharedSecret(own: KeyPair, peerSpki: ByteArray): ByteArray {
        val ka = KeyAgreement.getInstance("ECDH")
        ka.init(own.private)
        ka.doPhase(parsePublicKey(peerSpki), true)
        return ka.generateSecret()
    }

    /**
     * Info is hashed before the secret; swapping the order changes every derived key.
     */
    private fun sha256Kdf(sharedSecret: ByteArray, info: ByteArray): ByteArray {
        val sha = MessageDigest.getInstance("SHA-256")
        sha.update(info)
        sha.update(sharedSecret)
        return sha.digest()
    }

    fun encrypt(recipientSpki: ByteArray, plain: ByteArray, info: ByteArray): ByteArray {
        val ephemeral = KeyPairGenerator.getInstance("EC").apply {
            initialize(ECGenParameterSpec("secp256r1"))
        }.generateKeyPair()
        // The secret comes from the throwaway key pair, so only the holder of the recipient's
        // private key can rebuild it.
        val shared = deriveSharedSecret(ephemeral, recipientSpki)
        val key = sha256Kdf(shared, info)
        // A fresh random nonce per call means the same input never encrypts to the same bytes
        // twice.
        val nonce = ByteArray(NONCE_LEN).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        cipher.updateAAD(info)
        val ct = cipher.doFinal(plain)
        val epk = ephemeral.public.encoded
        // Layout: marker, 2-byte key length, ephemeral public key, nonce, ciphertext with tag.
        val out = ByteArray(1 + 2 + epk.size + NONCE_LEN + ct.size)
        out[0] = MARKER.toByte()
        // The key length is stored big-endian, high byte first, in two bytes.
        out[1] = (epk.size ushr 8).toByte()
        out[2] = epk.size.toByte()
        var p = 3
        System.arraycopy(epk, 0, out, p, epk.size)
        p += epk.size
        System.arraycopy(nonce, 0, out, p, nonce.size)
        p += nonce.size
        System.arraycopy(ct, 0, out, p, ct.size)
        return out
    }

    fun decrypt(key: PrivateKeyHandle, blob: ByteArray, info: ByteArray): ByteArray {
        require(blob.size > 3 && blob[0].toInt() == MARKER) { "не тот формат" }
        // Masking with 0xFF undoes Kotlin's signed bytes; for example, 0x00 and 0x5B read back as
        // 91.
        val spkiLen = ((blob[1].toInt() and 0xFF) shl 8) or (blob[2].toInt() and 0xFF)
        // Header, key, nonce and the 16-byte GCM tag must all fit.
        require(spkiLen in MIN_SPKI..MAX_SPKI && blob.size >= 3 + spkiLen + NONCE_LEN + 16) { "не тот формат" }
        val epkEncoded = blob.copyOfRange(3, 3 + spkiLen)
        val nonceStart = 3 + spkiLen
        val nonce = blob.copyOfRange(nonceStart, nonceStart + NONCE_LEN)
        // The handle turns the ephemeral key and info into the AES key.
        val aesKey = key.deriveSharedSecret(epkEncoded, info)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, nonce))
        cipher.updateAAD(info)
        // The GCM tag is checked here, so tampered bytes or a different info throw instead of
        // returning data.
        return cipher.doFinal(blob, nonceStart + NONCE_LEN, blob.size - (nonceStart + NONCE_LEN))
    }

    fun parsePublicKey(spki: ByteArray): PublicKey =
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(spki))

}
