/*
 * Fetches the document listing and decrypts it with the drive key, then publishes the
 * folder-filtered list, all documents and the folders on the main thread. When a key exists, it
 * then migrates open documents.
 */
package su.garrotec.viewmodel

import app.attachment.DriveCrypto
import app.io.DriveDocuments
import app.util.DriveKeyHolder

internal class GarrotecViewModelLoadDocumentsClosure(
    private val model: GarrotecViewModel,
    private val folder: String?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            // Any exception, including one thrown by migration, only clears docsLoading on the
            // main thread.
            try {
                // keyFile может быть null — тогда миграция открытых документов не выполняется.
                val keyFile = DriveKeyHolder.getDriveKey(appCtx, api)
                val resp = api.listDocuments(null)
                // A failed listing publishes nothing and just ends the loading state.
                if (!resp.optBoolean("success")) { main { docsLoading = false }; return }
                val (all, folders) = DriveDocuments.parseListing(resp, keyFile)
                val normalizedFolder = folder?.let { DriveCrypto.normalizeFolder(it) }
                // Both sides are normalized so that differently written folder names still match,
                // and a null folder keeps every document.
                val filtered = if (normalizedFolder == null) all else all.filter { DriveCrypto.normalizeFolder(it.folder) == normalizedFolder }
                main(MultiActionTask(model, filtered, folders, all, 3) as () -> Unit)
                // Migration runs after the results are queued and receives the unfiltered list.
                if (keyFile != null) migrateOpenDocuments(all, resp)
            } catch (e: Exception) { main { docsLoading = false } }
        }
    }
}
