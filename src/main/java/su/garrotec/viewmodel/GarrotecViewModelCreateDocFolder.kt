/*
 * Encrypts a normalized folder name with the drive key and sends it to the server. On success, it
 * records the folder in model.docFolders and reloads documents, and every path ends by posting a
 * result to onDone.
 */
package su.garrotec.viewmodel

import app.attachment.DriveCrypto
import app.util.DriveKeyStore

internal class GarrotecViewModelCreateDocFolder(
    private val model: GarrotecViewModel,
    private val normalized: String,
    private val onDone: (Boolean) -> Unit,
) {
    suspend fun run() {
        try {
            val driveKey = DriveKeyStore.loadOrCreateDriveKey(model.appCtx, model.api)
            // A missing key and a failed encryption both give null, and both lead to the early
            // failure branch below.
            val encryptedName = driveKey?.let {
                DriveCrypto.encryptFolderName(normalized, it)
            }
            if (encryptedName == null) {
                model.main {
                    model.toast = "Имя папки слишком длинное или ключ «Документов» не готов"
                    onDone(false)
                }
                return
            }
            val resp = model.api.createDocFolder(encryptedName)
            val ok = resp.optBoolean("success")
            model.main {
                // The root path and names that are already listed are skipped, so this step never
                // adds a duplicate entry.
                if (ok && normalized != "/" && normalized !in model.docFolders) {
                    model.docFolders.add(normalized)
                }
                onDone(ok)
            }
            // Documents are reloaded only when the server returned success true.
            if (ok) model.loadDocuments()
        } catch (_: Exception) {
            model.main(LoadTask(onDone, 0) as () -> Unit)
        }
    }
}
