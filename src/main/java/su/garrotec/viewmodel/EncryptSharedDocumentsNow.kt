package su.garrotec.viewmodel

import su.garrotec.viewmodel.encryptSharedDocuments as encryptSharedDocumentsSuspend

/** Runs the shared-documents encryption in the caller's coroutine (GarrotecViewModel.encryptSharedDocuments starts it). */
internal suspend fun GarrotecViewModel.encryptSharedDocumentsNow(onDone: (Int) -> Unit) = encryptSharedDocumentsSuspend(onDone)
