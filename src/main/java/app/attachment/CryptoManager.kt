package app.attachment

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.prefs.EncryptedPrefs
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * The account's end-to-end crypto identity and the encrypted vault prefs.
 *
 * The identity is an EC P-256 key pair kept in the vault; its public key ("crypto_pubkey") is the
 * Base64 X.509 encoding. Messages to a peer are AES-256-GCM encrypted under a key derived by HKDF
 * from the ECDH secret of the own identity and the peer's crypto key, so both sides derive it.
 */
object CryptoManager {

    val instance: CryptoManager get() = this

    private const val ENVELOPE_PREFIX = "GRE1:"
    private const val KEY_PRIV = "crypto_identity_priv"
    private const val KEY_PUB = "crypto_identity_pub"
    private const val KEY_SERVER_URL = "server_url"
    private const val LEGACY_PREFS = "garrotec_crypto_prefs"
    private val MESSAGE_SALT = "garrotec-message-salt-v1".toByteArray(Charsets.UTF_8)
    private val MESSAGE_INFO = "garrotec-message-aes-gcm-v1".toByteArray(Charsets.UTF_8)

    private val random = SecureRandom()

    fun getVaultPrefs(context: Context): SharedPreferences = EncryptedPrefs.securePrefs(context)

    fun vaultPrefs(context: Context): SharedPreferences = getVaultPrefs(context)

    fun getEncryptedPrefs(context: Context): SharedPreferences = getVaultPrefs(context)

    /** Moves values of the old plaintext crypto prefs into the vault once, then clears the old file. */
    fun migrateLegacyPrefs(context: Context) {
        val vault = getVaultPrefs(context)
        if (vault.getBoolean("legacy_prefs_migrated_v1", false)) return
        val legacy = context.getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE)
        val editor = vault.edit()
        legacy.all.forEach { (key, value) ->
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }
        if (editor.putBoolean("legacy_prefs_migrated_v1", true).commit()) legacy.edit().clear().commit()
    }

    /** The active server's address, or "" when none was saved yet. */
    fun getServerUrl(context: Context): String = getVaultPrefs(context).getString(KEY_SERVER_URL, "") ?: ""

    fun setServerUrl(context: Context, url: String) {
        getVaultPrefs(context).edit().putString(KEY_SERVER_URL, url).apply()
    }

    /** The saved server address that the call services hand to their API client. */
    fun getPassphrase(context: Context): String = getServerUrl(context)

    fun hasIdentityKey(context: Context): Boolean =
        getVaultPrefs(context).getString(KEY_PRIV, null) != null

    fun getIdentityPublicKey(context: Context): String? =
        getVaultPrefs(context).getString(KEY_PUB, null)?.takeIf { it.isNotBlank() }

    /** Generates and stores a new identity key pair and returns its public key. */
    @Synchronized
    fun generateIdentityKeys(context: Context): String {
        val kpg = KeyPairGenerator.getInstance("EC")
        kpg.initialize(ECGenParameterSpec("secp256r1"), random)
        val pair = kpg.generateKeyPair()
        val pub = Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP)
        getVaultPrefs(context).edit()
            .putString(KEY_PRIV, Base64.encodeToString(pair.private.encoded, Base64.NO_WRAP))
            .putString(KEY_PUB, pub)
            .commit()
        return pub
    }

    private fun identityPrivate(context: Context): PrivateKey? {
        val b64 = getVaultPrefs(context).getString(KEY_PRIV, null) ?: return null
        return runCatching {
            KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(b64, Base64.NO_WRAP)))
        }.getOrNull()
    }

    private fun publicKey(b64: String): PublicKey =
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.decode(b64, Base64.NO_WRAP)))

    /**
     * The identity key pair for moving the account to another device: the Base64 PKCS#8 private
     * key and the Base64 X.509 public key, on two lines. Callers zero it after use.
     */
    fun exportIdentity(context: Context): ByteArray? {
        val prefs = getVaultPrefs(context)
        val priv = prefs.getString(KEY_PRIV, null) ?: return null
        val pub = prefs.getString(KEY_PUB, null) ?: return null
        return "$priv\n$pub".toByteArray(Charsets.UTF_8)
    }

    fun getMasterKey(context: Context): ByteArray? = exportIdentity(context)

    /**
     * Stores an identity from [exportIdentity]; returns its public key, or null when the bytes hold
     * no matching key pair.
     */
    @Synchronized
    fun importIdentity(context: Context, identity: ByteArray): String? = runCatching {
        val lines = String(identity, Charsets.UTF_8).split("\n")
        require(lines.size == 2)
        val (privB64, pubB64) = lines
        val priv = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privB64, Base64.NO_WRAP)))
        // The pair must match: a test signature by the private key verifies under the public key.
        val probe = ByteArray(32).also { random.nextBytes(it) }
        val s = Signature.getInstance("SHA256withECDSA")
        s.initSign(priv)
        s.update(probe)
        require(verifySignature(probe, pubB64, Base64.encodeToString(s.sign(), Base64.NO_WRAP)))
        getVaultPrefs(context).edit()
            .putString(KEY_PRIV, privB64)
            .putString(KEY_PUB, pubB64)
            .commit()
        pubB64
    }.getOrNull()

    /** Signs [message] with the identity key (SHA256withECDSA); Base64, or null without a key. */
    fun signWithIdentity(context: Context, message: ByteArray): String? {
        val priv = identityPrivate(context) ?: return null
        return runCatching {
            val s = Signature.getInstance("SHA256withECDSA")
            s.initSign(priv)
            s.update(message)
            Base64.encodeToString(s.sign(), Base64.NO_WRAP)
        }.getOrNull()
    }

    fun verifySignature(payload: ByteArray, publicKeyB64: String, signatureB64: String): Boolean = runCatching {
        val s = Signature.getInstance("SHA256withECDSA")
        s.initVerify(publicKey(publicKeyB64))
        s.update(payload)
        s.verify(Base64.decode(signatureB64, Base64.NO_WRAP))
    }.getOrDefault(false)

    fun verifyWithIdentity(payload: ByteArray, publicKeyB64: String, signatureB64: String): Boolean =
        verifySignature(payload, publicKeyB64, signatureB64)

    /** Raw ECDH secret of the own identity and the peer's crypto key; null without a key or on a bad key. */
    fun deriveSharedSecret(context: Context, peerPublicKeyB64: String): ByteArray? {
        if (peerPublicKeyB64.isBlank()) return null
        val priv = identityPrivate(context) ?: return null
        return runCatching {
            val ka = KeyAgreement.getInstance("ECDH")
            ka.init(priv)
            ka.doPhase(publicKey(peerPublicKeyB64), true)
            ka.generateSecret()
        }.getOrNull()
    }

    /** HKDF-SHA256 (extract and expand) to a 32-byte key. */
    fun hkdfExpand(ikm: ByteArray, salt: ByteArray, info: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(if (salt.isEmpty()) ByteArray(32) else salt, "HmacSHA256"))
        val prk = mac.doFinal(ikm)
        mac.init(SecretKeySpec(prk, "HmacSHA256"))
        mac.update(info)
        mac.update(1)
        return mac.doFinal()
    }

    fun pbkdf2(passphrase: String, iterations: Int, salt: ByteArray): ByteArray {
        val spec = PBEKeySpec(passphrase.toCharArray(), salt, iterations, 256)
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        } finally {
            spec.clearPassword()
        }
    }

    /** AES-GCM: 12-byte IV followed by ciphertext and tag. */
    fun encryptBytes(plain: ByteArray, key: ByteArray): ByteArray {
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(plain)
    }

    fun decryptBytes(blob: ByteArray, key: ByteArray): ByteArray? = runCatching {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, blob, 0, 12))
        cipher.doFinal(blob, 12, blob.size - 12)
    }.getOrNull()

    fun isEnvelope(text: String): Boolean = text.startsWith(ENVELOPE_PREFIX) && text.length > ENVELOPE_PREFIX.length

    private fun messageKey(context: Context, peer: String): ByteArray? =
        deriveSharedSecret(context, peer)?.let { hkdfExpand(it, MESSAGE_SALT, MESSAGE_INFO) }

    /**
     * Encrypts [plaintext] for the peer with crypto key [base64Key]. The body is padded with spaces
     * to a multiple of [padBlockSize] bytes; a positive [expiresInHours] makes the message expire.
     * Returns null without an identity key or with a bad peer key.
     */
    fun encryptMessage(
        context: Context,
        base64Key: String,
        plaintext: String,
        padBlockSize: Int = 0,
        expiresInHours: Int = 0,
    ): String? {
        val key = messageKey(context, base64Key) ?: return null
        val body = JSONObject().put("text", plaintext)
        if (expiresInHours > 0) body.put("exp", System.currentTimeMillis() + expiresInHours * 3_600_000L)
        var bytes = body.toString().toByteArray(Charsets.UTF_8)
        if (padBlockSize > 1 && bytes.size % padBlockSize != 0) {
            bytes += ByteArray(padBlockSize - bytes.size % padBlockSize) { ' '.code.toByte() }
        }
        return ENVELOPE_PREFIX + Base64.encodeToString(encryptBytes(bytes, key), Base64.NO_WRAP)
    }

    fun encryptText(context: Context, peerKey: String, plaintext: String): String? =
        encryptMessage(context, peerKey, plaintext)

    fun encryptFallback(context: Context, peerKey: String, plaintext: String): String? =
        encryptMessage(context, peerKey, plaintext)

    /** Every envelope gets a fresh IV; [timeoutMs] bounds nothing here since no network is involved. */
    fun encryptForPeer(
        context: Context,
        peerKey: String,
        plaintext: String,
        forceFresh: Boolean = false,
        timeoutMs: Int = 0,
    ): String? = encryptMessage(context, peerKey, plaintext)

    /**
     * Decrypts an envelope from the peer with crypto key [peerKey]. Text that is no envelope is
     * returned as it is; an envelope that can't be read, or has expired, gives a lock notice.
     */
    fun decryptText(context: Context, peerKey: String, text: String): String {
        if (!isEnvelope(text)) return text
        val key = messageKey(context, peerKey) ?: return "\uD83D\uDD12 Зашифрованное сообщение"
        val plain = runCatching { Base64.decode(text.substring(ENVELOPE_PREFIX.length), Base64.NO_WRAP) }
            .getOrNull()?.let { decryptBytes(it, key) } ?: return "\uD83D\uDD12 Не удалось расшифровать"
        val body = runCatching { JSONObject(String(plain, Charsets.UTF_8)) }.getOrNull()
            ?: return "\uD83D\uDD12 Не удалось расшифровать"
        val exp = body.optLong("exp", 0L)
        if (exp > 0L && System.currentTimeMillis() > exp) return "\uD83D\uDD12 Сообщение истекло"
        return body.optString("text", "")
    }

    fun decryptChatText(context: Context, peerKey: String, text: String): String = decryptText(context, peerKey, text)

    /** Safety number of a public key: 12 groups of 5 digits from its SHA-256. */
    fun fingerprintDigits(publicKey: String): String {
        if (publicKey.isBlank()) return ""
        val digest = MessageDigest.getInstance("SHA-256").digest(publicKey.toByteArray(Charsets.UTF_8))
        val full = digest + MessageDigest.getInstance("SHA-256").digest(digest)
        return (0 until 12).joinToString(" ") { group ->
            var v = 0L
            for (i in 0 until 5) v = (v shl 8) or (full[group * 5 + i].toLong() and 0xFF)
            "%05d".format(v % 100_000L)
        }
    }
}
