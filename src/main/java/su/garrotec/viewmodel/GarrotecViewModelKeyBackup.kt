package su.garrotec.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import app.attachment.RestoreCodec
import app.net.HttpResult
import app.ui.compose.BackupWhere
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/*
 * The key backup of this account (KeyBackupComposables, KeyBackupDialogBody): the identity key
 * encrypted with the 12-word phrase (RestoreCodec), saved as a file, put on the clipboard, or removed
 * from the server.
 */

private const val KEY_BACKUP_PREFS = "garrotec_key_backup"

/** The text of a key backup: a header, this account's public key and the key encrypted with [phrase]; null if it can't be made. */
private fun GarrotecViewModel.keyBackupText(phrase: String): String? {
    val blob = RestoreCodec.decryptStoredKey(appCtx, phrase) ?: return null
    return "GARROTEC-KEY-BACKUP v2\npk=${getPublicKey()}\n$blob\n"
}

/**
 * Writes the key backup made with [phrase] to the file [uri] the user picked. The answer: saved,
 * the message to show (null on success), and whether the backup now counts as done.
 */
fun GarrotecViewModel.saveKeyBackupLocal(uri: Uri, where: BackupWhere, phrase: List<String>): Triple<Boolean, String?, Boolean> {
    backupKeyProblem()?.let { return Triple(false, it, false) }
    val text = keyBackupText(phrase.joinToString(" ")) ?: return Triple(false, "Не удалось экспортировать ключ", false)
    return try {
        val out = appCtx.contentResolver.openOutputStream(uri, "wt") ?: return Triple(false, "Не удалось записать файл", false)
        out.use { it.write(text.toByteArray(Charsets.UTF_8)) }
        Triple(true, null, where == BackupWhere.WHERE)
    } catch (e: Exception) {
        Triple(false, e.message ?: "Ошибка копии", false)
    }
}

/**
 * Puts the key backup made with [phrase] on the clipboard as a text manifest (it is encrypted with
 * the phrase). The answer: the message to show (null on success) and whether it worked.
 */
fun GarrotecViewModel.saveKeyBackupManifest(where: BackupWhere, phrase: List<String>): Pair<String?, Boolean> {
    backupKeyProblem()?.let { return it to false }
    val text = keyBackupText(phrase.joinToString(" ")) ?: return "Не удалось экспортировать ключ" to false
    val clipboard = appCtx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        ?: return "Буфер обмена недоступен" to false
    clipboard.setPrimaryClip(ClipData.newPlainText("Garrotec key backup (${where.name.lowercase()})", text))
    return null to true
}

/**
 * Starts saving the key backup to a file: with no key to back up the reason is shown and [onDismiss]
 * closes the dialog; otherwise [onReady] gets no problem and the extension of the file to create.
 */
fun GarrotecViewModel.beginKeyBackupSave(onDismiss: () -> Unit, onReady: (String?, String) -> Unit) {
    val problem = backupKeyProblem()
    if (problem != null) {
        setToast(problem)
        onDismiss()
        return
    }
    onReady(null, "txt")
}

/** Remembers that this account's key has been backed up, so the app stops reminding. */
fun GarrotecViewModel.markKeyBackupDone() {
    appCtx.getSharedPreferences(KEY_BACKUP_PREFS, Context.MODE_PRIVATE).edit()
        .putBoolean("done_" + getPublicKey(), true).apply()
}

/** Remembers that the user doesn't want to be asked again about saving the key [where]. */
fun GarrotecViewModel.keyBackupDontAskAgain(where: BackupWhere) {
    appCtx.getSharedPreferences(KEY_BACKUP_PREFS, Context.MODE_PRIVATE).edit()
        .putBoolean("never_ask_" + where.name.lowercase(), true).apply()
}

/** Removes this account's key backup from the server; [onResult] gets null on success, else why it failed (on the main thread). */
fun GarrotecViewModel.removeIdentityBackup(onResult: (HttpResult.Error?) -> Unit) {
    viewModelScope.launch {
        val outcome = runCatching { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { api.deleteIdentityBackup() } }
        val error = outcome.fold({ HttpResult.errorOf(it) }, { HttpResult.Error.UnknownError })
        onResult(error)
    }
}

/**
 * Writes the key backup made with [phrase] to [uri] (ExportKeyBackupAction), then, with
 * [removeFromServer], removes the copy on the server; [onResult] gets success and a message.
 */
fun GarrotecViewModel.exportKeyBackupFile(uri: Uri, phrase: String, removeFromServer: Boolean, onResult: (Boolean, String?) -> Unit) {
    io { ExportKeyBackupAction(this, phrase, uri, removeFromServer, onResult).run() }
}

/** Removes this account's key backup from the server; [onResult] gets success and the message to show. */
fun GarrotecViewModel.deleteServerKeyBackup(onResult: (Boolean, String) -> Unit) {
    io { GarrotecViewModelDeleteServerKeyBackupClosure(this, onResult).invoke() }
}
