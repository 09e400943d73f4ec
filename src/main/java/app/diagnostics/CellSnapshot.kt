package app.diagnostics

/** One runtime cell. */
data class CellSnapshot(
    val appId: String,
    val name: String,
    val state: String,
    /** Session scope description. */
    val session: String,
    /** When the cell runtime started. */
    val startedAt: Long,
    /** Worker process id. */
    val pid: Long,
    /** CPU use of the worker in percent. */
    val cpuPercent: Int,
    /** Memory use of the worker in KB. */
    val memoryKb: Long,
    /** Whether the cell can be recovered. */
    val recoverable: Boolean
)
