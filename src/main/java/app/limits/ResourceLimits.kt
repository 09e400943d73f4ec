package app.limits

/** The resources a manifest asks for (its [resources] table); the runtime checks the ranges. */
data class ResourceLimits(
    val memoryMb: Int,
    val storageKb: Int,
    val cpuPercent: Int,
    val openFiles: Int,
    val networkKbps: Int,
    val tasks: Int,
) {
    // The names the security center reads the limits by.
    val cpuLimit: Int get() = cpuPercent
    val fileLimit: Int get() = openFiles
}
