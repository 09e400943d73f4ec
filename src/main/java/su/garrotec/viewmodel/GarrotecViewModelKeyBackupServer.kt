package su.garrotec.viewmodel

/**
 * Deletes the copy of my key backup kept on the server; [onResult] gets (ok, message) on the main
 * thread: whether the server answered, and what it did.
 */
fun GarrotecViewModel.deleteServerKeyBackup(onResult: (Boolean, String) -> Any?) {
    io(GarrotecViewModelDeleteServerKeyBackupClosure(this) { ok, message -> onResult(ok, message) })
}
