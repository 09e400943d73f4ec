package app.garrotec.payment

/**
 * Status is matched by TrustLookup against exact lowercase strings.
 */
data class TrustMark(
    val number: String,
    val kind: String,
    val level: String,
    val status: String,
    @JvmField val reason: String,
    val holder: String,
    val inn: String,
    val issuedAt: Double,
    val expiresAt: Double,
    val username: String,
    val publicId: String,
    val title: String,
    val code: String,
) {
    /** The owner shown in the details dialog: the holder the mark was issued to. */
    val ownerName: String get() = holder

    /** The mark's page in the Nordvale registry, where its requests are managed. */
    val menuUrl: String? get() = number.trim().takeIf { it.isNotEmpty() }?.let { "https://trust.example/trust?n=$it" }

    /** The request case attached to the mark, when one is; the mark JSON read by LicenseParser has none. */
    var rawCase: TrustCase? = null
}
