package lios

/** The kind of a security event in the audit trail. */
enum class BlockReason {
    CRASH,
    RECOVERED,
    IPC_VIOLATION,
    CELL_KILLED,
    NETWORK_BLOCKED,
}
