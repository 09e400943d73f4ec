/*
 * Renames a drive document on the server. Encrypted documents send an encrypted name; all others
 * send a plain name and folder. The outcome flag reaches onDone through a runner posted to main,
 * and the document list is reloaded only after success. Any exception posts LoadTask with onDone
 * instead.
 */
package su.garrotec.viewmodel

import app.io.DriveDocuments
import org.json.JSONObject

internal class GarrotecViewModelRenameDocumentClosure2(
    private val model: GarrotecViewModel,
    private val newName: String,
    private val newFolder: String,
    private val docId: String,
    private val onDone: (Boolean) -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            try {
                // The lookup uses the model's current list; an unknown id leaves isFile false and
                // takes the plain rename path.
                val doc = documents.find { it.docId == docId }
                val isFile = doc?.encrypted == true

                // Для зашифрованного документа новое имя отправляется в зашифрованном виде
                val resp = if (isFile) {
                    // doc is non-null here because encrypted == true cannot hold for a null doc.
                    val newEncryptedName = DriveDocuments.encryptRename(appCtx, api, doc!!, newName, newFolder)
                    // A null result from encryptRename builds a local failure response, so no
                    // rename request is sent.
                    if (newEncryptedName == null) JSONObject().put("success", false)
                    else api.renameDocument(docId, encryptedName = newEncryptedName)
                } else {
                    api.renameDocument(docId, name = newName, folder = newFolder)
                }
                // optBoolean yields false when "success" is missing or not boolean, so such
                // responses count as failure.
                val ok = resp.optBoolean("success")
                main(ViewModelFlagAction(0, ok, onDone) as () -> Unit)
                // The reload happens after onDone has been posted.
                if (ok) {
                    loadDocuments()
                }
            } catch (e: Exception) {
                main(LoadTask(onDone, 6) as () -> Unit)
            }
        }
    }
}
