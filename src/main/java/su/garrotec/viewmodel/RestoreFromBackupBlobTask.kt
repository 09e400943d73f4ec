/*
 * Imports a backup blob with a phrase through RestoreCodec, then has viewModel.main run a
 * ViewModelKeyAction with the result and the caller's callback.
 */
package su.garrotec.viewmodel

import app.attachment.RestoreCodec

class RestoreFromBackupBlobTask(
    private val viewModel: GarrotecViewModel,
    private val blob: String,
    private val phrase: String,
    private val onResult: (Boolean, String?) -> Unit
) {
    suspend fun run() {
        // runCatching turns any throw from importBackup into null, the same result as an import
        // that returns null.
        val restored = runCatching { RestoreCodec.instance.importBackup(viewModel.appCtx, blob, phrase) }.getOrNull()
        viewModel.main(ViewModelKeyAction(restored, onResult) as () -> Unit)
    }

    private fun onBackupDecrypted(restored: String?, onResult: (Boolean, String?) -> Unit) {
        // Null means a wrong phrase or a damaged file, and any non-null value counts as success.
        if (restored == null) {
            onResult(false, "Неверная фраза или повреждённый файл")
        } else {
            onResult(true, "Ключ восстановлен")
        }
    }
}
