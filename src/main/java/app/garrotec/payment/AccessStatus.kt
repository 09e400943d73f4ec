package app.garrotec.payment

/**
 * Where a Знак доверия stands for one owner, as TrustLookup reads it: not loaded yet (UNKNOWN), no mark
 * (NONE), or the mark's own status: "active", "expired", "revoked", anything else counting as suspended.
 */
enum class AccessStatus {
    UNKNOWN,
    NONE,
    ACTIVE,
    EXPIRED,
    REVOKED,
    SUSPENDED,
}
