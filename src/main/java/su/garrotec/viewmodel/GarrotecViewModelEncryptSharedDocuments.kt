/*
 * Lists the documents, reads the listing with the drive key, migrates every listed document
 * including shared ones, then reports the count through a toast and onDone on the main thread and
 * reloads the documents.
 */
package su.garrotec.viewmodel

import app.io.DriveDocuments
import app.util.DriveKeyStore

internal suspend fun GarrotecViewModel.encryptSharedDocuments(onDone: (Int) -> Unit) {
    val listing = runCatching { api.listDocuments(null) }.getOrNull()
    val key = DriveKeyStore.loadOrCreateDriveKey(appCtx, api)
    // A thrown listing call, an unsuccessful reply or a missing key all end here with a toast and
    // onDone(0).
    if (listing == null || !listing.optBoolean("success") || key == null) {
        main {
            onKeyFetchFailed(onDone)
        }
        return
    }
    val docs = DriveDocuments.parseListing(listing, key).first
    val migrated = DriveDocuments.migrateDocuments(appCtx, api, docs, includeShared = true)
    main {
        onDocumentsEncrypted(migrated, onDone)
    }
    loadDocuments()
}

private fun GarrotecViewModel.onKeyFetchFailed(onDone: (Int) -> Unit) {
    toast = "Не удалось получить ключ «Документов»"
    onDone(0)
}

private fun GarrotecViewModel.onDocumentsEncrypted(migrated: Int, onDone: (Int) -> Unit) {
    toast = "Зашифровано документов: $migrated"
    onDone(migrated)
}
