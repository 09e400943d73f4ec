package app.garrotec.payment

/**
 * Where a Знак доверия stands for one owner, as TrustLookup reads it: not loaded yet (UNKNOWN), a
 * valid mark (ACTIVE), no mark (NONE), or a mark that is suspended, revoked or expired. The order is
 * the one the screens switch on (suspended 3, revoked 4, expired 5).
 */
enum class AccessStatus {
    UNKNOWN,
    ACTIVE,
    NONE,
    SUSPENDED,
    REVOKED,
    EXPIRED,
}
