/*
 * Carries a document's descriptive fields as one immutable value visible only within its module.
 */
package su.garrotec.viewmodel

internal data class EncryptedDocumentMetadata(
    val filename: String,
    val sizeBytes: Long,
    val mimeType: String,
    val caption: String,
)
