package su.garrotec.viewmodel

/** Удалить копию ключа с сервера. */
internal class GarrotecViewModelDeleteServerKeyBackupClosure(
    private val model: GarrotecViewModel,
    private val onResult: (Boolean, String) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val res = runCatching { model.api.deleteIdentityBackup() }.getOrNull()
        model.main {
            // A null result covers both a thrown request and an empty response, and is reported
            // the same way as success=false.
            if (res == null || !res.optBoolean("success")) {
                onResult(false, "Сервер не ответил")
            } else if (res.optBoolean("deleted")) {
                onResult(true, "Копия ключа удалена с сервера")
            } else {
                onResult(true, "На сервере копии не было")
            }
        }
    }
}
