package app.garrotec.payment

/**
 * The request case behind a mark, as the details dialog shows it: the case id, its state as a title,
 * and a hint on the proof asked for (none when nothing is asked).
 */
data class TrustCase(
    val case_id: String,
    val statusTitle: String,
    val proofHint: String?,
)
