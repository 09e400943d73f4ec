package su.garrotec.viewmodel

/** Reloads the documents list with default arguments. */
fun GarrotecViewModel.reloadDocuments() { loadDocuments() }
