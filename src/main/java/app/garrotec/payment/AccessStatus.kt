package app.garrotec.payment

/**
 * Where a Знак доверия stands for one owner, as TrustLookup reads it: not loaded yet (UNKNOWN), a
 * valid mark (ACTIVE), no mark (NONE), or a mark that is suspended, revoked or expired. The order is
 * the one the screens switch on (suspended 3, revoked 4, expired 5). The title is the status row of
 * the details dialog; it reads the same as the chip's short label.
 */
enum class AccessStatus(val title: String) {
    UNKNOWN("Не проверен"),
    ACTIVE("Знак доверия"),
    NONE("Не подтверждён"),
    SUSPENDED("Знак приостановлен"),
    REVOKED("Знак отозван"),
    EXPIRED("Знак просрочен"),
}
