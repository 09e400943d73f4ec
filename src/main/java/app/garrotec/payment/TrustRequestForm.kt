package app.garrotec.payment

/**
 * Plain form data; nothing here checks that accepted is true.
 */
data class TrustRequestForm(
    val organization: Boolean,
    val holder: String,
    val inn: String,
    val about: String,
    val dataUse: String,
    val contact: String,
    @JvmField val accepted: Boolean,
) {
    /** The data-use answer, as the request form (TrustRequestDialog) reads it. */
    val dataUsage: String get() = dataUse
}
