/*
 * Encrypts an attachment blob for storage (kind 0) or decrypts stored text (any other kind). The
 * marker string chooses the scheme on encryption. The drive scheme derives a file key from
 * DriveKeyHolder's key, seals the blob with AES-GCM and returns base64 text behind a fixed prefix.
 * Every other marker goes to IdentityManager under the "katt" label. Without a loaded drive key,
 * the drive scheme returns null, and the derived key is zeroed in finally whichever way the call
 * ends.
 */
package app.attachment

import android.content.Context
import app.garrotec.IdentityManager
import app.util.DriveKeyHolder

internal class BotWebAppSaveAction(private val kind: Int) : Function3<Context, String, Any?, Any?> {
    override fun invoke(p1: Context, p2: String, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val ctx = p1 as Context
                val m = p2 as String
                val blob = p3 as ByteArray
                // The "garrotec:drive" marker selects drive-key encryption; every other marker goes
                // through IdentityManager.
                if (m == "garrotec:drive") {
                    val driveKey = DriveKeyHolder.key
                    // With no drive key loaded, encryption returns null rather than falling back
                    // to IdentityManager.
                    if (driveKey != null) {
                        val fileKey = DriveCrypto.deriveKey("file", driveKey)
                        try {
                            // A random 12-byte nonce is prepended to the ciphertext.
                            val nonce = ByteArray(12)
                            DriveCrypto.random.nextBytes(nonce)
                            return "\uD83D\uDD10DK1:" + DriveCrypto.base64Encoder.encodeToString(
                                DriveCrypto.encryptAesGcm("garrotec-drive-file/1", fileKey, nonce, blob)
                            )
                        } finally {
                            // Zeroing runs even when encryption throws, and that exception still
                            // propagates to the caller.
                            fileKey.fill(0)
                        }
                    }
                    return null
                }
                return IdentityManager.encryptSecret(16384, ctx, m, "katt", blob)
            }
            else -> {
                val ctx = p1 as Context
                val m = p2 as String
                val stored = p3 as String
                // Decryption chooses the scheme by the stored text's prefix, not by the marker, so
                // any prefixed text takes the drive path.
                if (stored.startsWith("\uD83D\uDD10DK1:")) {
                    val driveKey = DriveKeyHolder.key
                    if (driveKey != null) {
                        if (!stored.startsWith("\uD83D\uDD10DK1:")) return null
                        val fileKey = DriveCrypto.deriveKey("file", driveKey)
                        try {
                            val raw = DriveCrypto.base64Decoder.decode(stored.removePrefix("\uD83D\uDD10DK1:"))
                            return DriveCrypto.decryptAesGcm("garrotec-drive-file/1", fileKey, raw)
                        } catch (e: Exception) {
                            return null
                        } finally {
                            fileKey.fill(0)
                        }
                    }
                    return null
                }
                // Here the marker is passed last, while encryptSecret takes it third, after the
                // context.
                return IdentityManager.decryptSecret(ctx, stored, "katt", m)
            }
        }
    }
}
