package app.resources

/** One reading of a sandbox's resource use, as SandboxSession.snapshot() takes it. */
data class ResourceSnapshot(
    /** CPU share of the last throttle window, percent; 0 once that reading is older than 4 s. */
    val cpu: Int,
    val cpuMs: Long,
    val wallMs: Long,
    /** Instructions run by the module since the session started. */
    val instructions: Long,
    val memoryBytes: Long,
    val storageBytes: Long,
    val files: Int,
    val net: Long,
    val netCalls: Int,
    val tasks: Int,
)
