/*
 * Backs up the identity key. It first checks for a blocking problem, then decrypts the stored key
 * with the passphrase and sends it with the passphrase to the backup API. Every outcome, including
 * thrown exceptions, reaches onResult on the main thread.
 */
package su.garrotec.viewmodel

import app.attachment.RestoreCodec

internal class GarrotecViewModelBackupIdentityKeyClosure(
    private val model: GarrotecViewModel,
    private val passphrase: String,
    private val onResult: (Boolean, String?) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            try {
                // A non-null problem is reported, and the key is never decrypted.
                backupKeyProblem()?.let { problem ->
                    main { onResult(false, problem) }
                    return
                }
                val exportedKey = RestoreCodec.instance.decryptStoredKey(appCtx, passphrase)
                // A null key means decryption failed.
                if (exportedKey != null) {
                    val response = api.backupIdentity(exportedKey, passphrase)
                    main(ViewModelBackupAction(onResult, response) as () -> Unit)
                } else {
                    main { onResult(false, "Не удалось экспортировать ключ") }
                }
            } catch (e: Exception) {
                main { onResult(false, e.message ?: "Ошибка бэкапа") }
            }
        }
    }
}
