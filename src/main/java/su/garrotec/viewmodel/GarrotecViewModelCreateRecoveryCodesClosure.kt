/*
 * Creates recovery codes and uploads them so that each one can later restore this device's account
 * key. It stops early if backupKeyProblem() reports a problem. Otherwise it exports the key and
 * makes one random salt shared by every code. For each code it derives a verifier and an
 * encryption key, then stores the verifier and the encrypted key as one envelope. The salt and all
 * envelopes go up in a single recoverySet call. onResult runs on main, receiving the codes with a
 * null message or null with the failure message.
 */
package su.garrotec.viewmodel

import android.util.Base64
import app.attachment.CryptoManager
import app.recovery.RecoveryCrypto
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * Creates recovery codes, encrypts this device's account key with each code
 * and uploads the salt together with a verifier and an encrypted blob per code.
 */
internal class GarrotecViewModelCreateRecoveryCodesClosure(
    private val model: GarrotecViewModel,
    private val onResult: (List<String>?, String?) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            // A non-null problem is reported as the message, and the key is never exported.
            backupKeyProblem()?.let { message ->
                main { onResult(null, message) }
                return
            }

            val api = model.api
            val appContext = appCtx
            val progress: (Int) -> Unit = {} // the no-op Int lambda (kind 2 of app.attachment.ActionCallback4)
            // Every throw inside, including a missing key, a network failure or a rejected upload,
            // ends up as a failed Result rather than escaping.
            val result = runCatching {
                val identity = CryptoManager.instance.exportIdentity(appContext)
                    ?: error("На этом устройстве нет ключа аккаунта")
                try {
                    // The salt is drawn once and sent once, so every envelope is derived from the
                    // same 16 random bytes.
                    val salt = ByteArray(16)
                    SecureRandom().nextBytes(salt)
                    val codes = RecoveryCrypto.generateCodes()
                    val envelopes = JSONArray()
                    codes.forEachIndexed { index, code ->
                        val material = RecoveryCrypto.deriveKeys(
                            code,
                            200000,
                            salt,
                        )
                        envelopes.put(
                            JSONObject()
                                .put("verifier", Base64.encodeToString(material.verifier, Base64.NO_WRAP))
                                .put(
                                    "blob",
                                    Base64.encodeToString(
                                        RecoveryCrypto.encrypt(identity, material.encryptionKey),
                                        Base64.NO_WRAP,
                                    ),
                                ),
                        )
                        // Reports a 1-based count, so after the first code it passes 1.
                        progress.invoke(index + 1)
                    }
                    val saltB64 = Base64.encodeToString(salt, Base64.NO_WRAP)
                    val setResult = api.recoverySet(
                        saltB64,
                        envelopes,
                    )
                    // A missing success field reads as false, so only an explicit true returns the
                    // codes.
                    if (setResult.optBoolean("success")) {
                        codes
                    } else {
                        // A missing or blank server error falls back to the fixed message.
                        error(setResult.optString("error").ifBlank { "Сервер не принял коды" })
                    }
                } finally {
                    // The exported key bytes are zeroed whether the upload succeeds or throws.
                    identity.fill(0)
                }
            }

            main { reportRecoveryResult(result, onResult) }
        }
    }
}

private fun reportRecoveryResult(
    result: Result<List<String>>,
    onResult: (List<String>?, String?) -> Unit,
) {
    // On success the message from exceptionOrNull is null, and on failure the codes are null.
    val codes = result.getOrNull().takeIf { result.isSuccess }
    onResult(codes, result.exceptionOrNull()?.message)
}
