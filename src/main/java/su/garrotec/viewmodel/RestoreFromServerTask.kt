/*
 * Restores an identity key from a server backup: it requests the backup for a public key and
 * passphrase, then imports the returned blob locally with RestoreCodec. Every outcome reaches
 * onResult through viewModel.main, and only a non-null import result reports true.
 */
package su.garrotec.viewmodel

import app.attachment.RestoreCodec

class RestoreFromServerTask(
    private val viewModel: GarrotecViewModel,
    private val pk: String,
    private val passphrase: String,
    private val onResult: (Boolean, String?) -> Unit
) {
    suspend fun run() {
        try {
            val response = viewModel.api.restoreIdentity(pk, passphrase)
            if (!response.optBoolean("success")) {
                // If the reply has no "error" field, the code falls back to "no_backup".
                val error = response.optString("error", "no_backup")
                viewModel.main(ViewModelKeyAction(error, onResult, 5) as () -> Unit)
                // Returning here stops the blob steps from running after a failure has already
                // been reported.
                return
            }
            val blob = response.optString("backup_blob")
            // isBlank also catches a missing backup_blob or one that holds only whitespace, before
            // any import is tried.
            if (blob.isBlank()) {
                viewModel.main { onEmptyBackup(onResult) }
            } else if (RestoreCodec.instance.importBackup(viewModel.appCtx, blob, passphrase) != null) {
                viewModel.main { onKeyRestored(onResult) }
            } else {
                viewModel.main { onWrongPassphrase(onResult) }
            }
        } catch (e: Exception) {
            // Exceptions from the API call and from the import both end here.
            viewModel.main(ViewModelErrorAction(onResult, e, 3) as () -> Unit)
        }
    }

    private fun onRestoreStatus(error: String?, onResult: (Boolean, String?) -> Unit) {
        // Known error codes become readable text, and any other code is passed to onResult
        // unchanged.
        onResult(false, when (error) {
            "no_backup" -> "Для этого публичного ключа на сервере нет резервной копии"
            "wrong_passphrase" -> "Фраза не подходит к копии. Проверьте все 12 слов и их порядок — по одному слову копия не открывается"
            "too_many_attempts" -> "Слишком много неверных попыток. Попробуйте завтра"
            else -> error
        })
    }

    private fun onEmptyBackup(onResult: (Boolean, String?) -> Unit) {
        onResult(false, "Бэкап пустой")
    }

    private fun onWrongPassphrase(onResult: (Boolean, String?) -> Unit) {
        onResult(false, "Неверная парольная фраза или повреждённый бэкап")
    }

    private fun onKeyRestored(onResult: (Boolean, String?) -> Unit) {
        onResult(true, "Ключ восстановлен")
    }

    private fun onRestoreError(onResult: (Boolean, String?) -> Unit, e: Exception) {
        onResult(false, e.message ?: "Ошибка восстановления")
    }
}
