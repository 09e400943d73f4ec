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
)
