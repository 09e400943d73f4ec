package app.limits

/**
 * The resource limits a mini-app's manifest declares ("resources" block): memory in MB, storage
 * in KiB, CPU share in percent, open files, network rate in kbit/s and concurrent tasks.
 */
data class ResourceLimits(
    val memoryMb: Int,
    val storageKb: Int,
    val cpuPercent: Int,
    val openFiles: Int,
    val networkKbps: Int,
    val tasks: Int,
)
