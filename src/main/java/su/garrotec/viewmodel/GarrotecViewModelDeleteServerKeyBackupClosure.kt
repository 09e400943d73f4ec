/*
 * Deletes the server key backup. A thrown exception becomes a null result, and either way
 * ViewModelBackupAction gets the result and onResult through model.main.
 */
package su.garrotec.viewmodel

/** Удалить копию ключа с сервера. */
internal class GarrotecViewModelDeleteServerKeyBackupClosure(
    private val model: GarrotecViewModel,
    private val onResult: (Boolean, String) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val res = runCatching { model.api.deleteIdentityBackup() }.getOrNull()
        model.main(ViewModelBackupAction(res, onResult) as () -> Unit)
    }
}
