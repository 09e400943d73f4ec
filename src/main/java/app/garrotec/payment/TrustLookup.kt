package app.garrotec.payment

data class TrustLookup(
    val loaded: Boolean,
    val mark: TrustMark?,
) {
    /**
     * Unloaded wins over a missing mark; unrecognized status strings fall to SUSPENDED.
     */
    val status: AccessStatus get() = when {
        !loaded -> AccessStatus.UNKNOWN
        mark == null -> AccessStatus.NONE
        mark.status == "active" -> AccessStatus.ACTIVE
        mark.status == "expired" -> AccessStatus.EXPIRED
        mark.status == "revoked" -> AccessStatus.REVOKED
        else -> AccessStatus.SUSPENDED
    }

    companion object {
        /**
         * Unloaded state, so status reads UNKNOWN rather than NONE.
         */
        val Empty = TrustLookup(loaded = false, mark = null)
    }
}
