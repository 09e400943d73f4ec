package trials

/** How a crash during an update trial is settled. */
enum class TrialVerdict {
    /** The previous version is put back. */
    ROLLBACK,
    /** The update stays: the previous version is below the required security level. */
    KEEP_SECURITY,
    /** The trial ran out; nothing is put back. */
    EXPIRED,
}
