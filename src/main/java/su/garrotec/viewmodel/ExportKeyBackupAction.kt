/*
 * Exports the user's key backup to a file the user picked, then reports the outcome once through
 * model.main and onResult. run first asks the model for a reason the backup can't be made. It then
 * decrypts the stored key with the phrase, writes a small text file to the URI and, if asked, has
 * the server delete its own copy. Each early exit and any thrown Exception is reported through one
 * of the companion helpers, with false and a message.
 */
package su.garrotec.viewmodel

import android.net.Uri
import app.attachment.RestoreCodec

class ExportKeyBackupAction(
  private val model: GarrotecViewModel,
  private val phrase: String,
  private val uri: Uri,
  private val removeFromServer: Boolean,
  private val onResult: (Boolean, String?) -> Unit,
) {

  suspend fun run() {
    try {

      val problem = model.backupKeyProblem()
      if (problem != null) {
        model.main { reportFailure(onResult, problem) }
        return
      }


      var blob = RestoreCodec.decryptStoredKey(model.appCtx, phrase)
      if (blob == null) {
        model.main { reportExportFailure(onResult) }
        return
      }


      var pk = model.getPublicKey()
      // Three lines follow a version header: "pk=" plus the public key, then the decrypted blob,
      // each ending in a newline.
      var text = "GARROTEC-KEY-BACKUP v2\npk=$pk\n$blob\n"


      // Mode "wt" truncates the target, so an older, longer file leaves no trailing bytes.
      var output = model.appCtx.contentResolver.openOutputStream(uri, "wt")
      if (output == null) {
        model.main { reportWriteFailure(onResult) }
        return
      }
      // use closes the stream even when write throws; that exception is reported at the catch
      // below.
      output.use { stream -> stream!!.write(text.toByteArray(Charsets.UTF_8)) }


      // A failed server delete doesn't fail the export, because the file is already written:
      // success stays true and only this warning is added.
      var deleteField: String? = null
      if (removeFromServer) {
        // runCatching turns a thrown call into null, so a network error and a reply without
        // success=true give the same warning.
        var serverResult = runCatching { model.api.deleteIdentityBackup() }.getOrNull();
        var failed =
          (serverResult == null ||
          !serverResult.optBoolean("success"))
        if (failed) deleteField = DELETE_FROM_SERVER_WARNING
      }

      model.main { reportSuccess(onResult, deleteField) }
    } catch ( exception: Exception) {
      model.main { reportException(onResult, exception) }
    }
  }

  companion object {

    private const val DELETE_FROM_SERVER_WARNING = "Файл сохранён, но копию с сервера убрать не удалось"

    fun reportFailure(onResult: (Boolean, String?) -> Unit, message: String) = onResult(false, message)

    fun reportExportFailure(onResult: (Boolean, String?) -> Unit) = onResult(false, "Не удалось экспортировать ключ")

    fun reportWriteFailure(onResult: (Boolean, String?) -> Unit) = onResult(false, "Не удалось записать файл")

    fun reportSuccess(onResult: (Boolean, String?) -> Unit, deleteField: String?) = onResult(true, deleteField)

    fun reportException(onResult: (Boolean, String?) -> Unit, exception: Exception) = onResult(false, exception.message ?: "Ошибка копии")
  }
}
