package state

/** The life of a sandbox: its module checked, instantiated, then running or suspended, then stopped. */
enum class SandboxState {
    CREATED,
    VERIFIED,
    INSTANTIATED,
    STARTED,
    SUSPENDED,
    STOPPED,
}
