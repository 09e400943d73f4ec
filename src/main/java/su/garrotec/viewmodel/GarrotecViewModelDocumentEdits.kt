package su.garrotec.viewmodel

/**
 * Renames document [docId] to [newName]. The folder stays the document's own unless [folder] names
 * another; encrypted documents get their new name encrypted (GarrotecViewModelRenameDocumentClosure2).
 * The list reloads after a successful rename.
 */
fun GarrotecViewModel.renameDocument(
    docId: String,
    newName: String,
    folder: String = documents.find { it.docId == docId }?.folder.orEmpty(),
    onDone: (Boolean) -> Unit = {},
) {
    io(GarrotecViewModelRenameDocumentClosure2(this, newName.trim(), folder, docId, onDone))
}

/** Deletes document [docId] (a document shared with me is only hidden from the list), then reloads the list. */
fun GarrotecViewModel.deleteDocument(docId: String, onDone: (Boolean) -> Unit = {}) {
    io(GarrotecViewModelDeleteDocumentClosure2(this, docId, onDone))
}
