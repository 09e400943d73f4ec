/*
 * Turns the outcome of a trust-mark lookup into an AccessStatus and a user-facing message. A
 * lookup not yet loaded reads as UNKNOWN, and a loaded one without a mark reads as NONE.
 */
package app.garrotec.payment

data class TrustLookup(
    val loaded: Boolean,
    val mark: TrustMark?,
) {
    val status: AccessStatus get() = when {
        // The checks run in order, so loaded is tested before mark. Any mark status other than
        // active, expired or revoked, blank included, maps to SUSPENDED.
        !loaded -> AccessStatus.UNKNOWN
        mark == null -> AccessStatus.NONE
        mark.status == "active" -> AccessStatus.ACTIVE
        mark.status == "expired" -> AccessStatus.EXPIRED
        mark.status == "revoked" -> AccessStatus.REVOKED
        else -> AccessStatus.SUSPENDED
    }

    /**
     * The explanation under the status: the reason the mark carries, else a plain one for the status.
     */
    val userMessage: String get() = mark?.reason?.takeIf { it.isNotBlank() } ?: when (status) {
        AccessStatus.UNKNOWN -> "Статус ещё не проверен"
        AccessStatus.ACTIVE -> "Владелец проверен модератором"
        AccessStatus.NONE -> "Владелец не подтверждён"
        AccessStatus.SUSPENDED -> "Действие Знака приостановлено"
        AccessStatus.REVOKED -> "Знак отозван"
        AccessStatus.EXPIRED -> "Срок действия Знака истёк"
    }

    companion object {
        val Empty = TrustLookup(loaded = false, mark = null)
    }
}
