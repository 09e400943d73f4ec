/*
 * Groups a payer's pk, username and publicId as plain strings.
 */
package su.garrotec.viewmodel

data class InvoicePayerHint(
    val pk: String,
    val username: String,
    val publicId: String,
)
