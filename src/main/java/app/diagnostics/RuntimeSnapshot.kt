/*
 * Record of one process's state at a time: cells, network map and interruptions.
 */
package app.diagnostics

data class RuntimeSnapshot(
    val pid: Long,
    val updatedAt: Long,
    val lios: String = "3.0",
    val cells: ArrayList<Any?>,
    val network: LinkedHashMap<Any?, Any?>,
    val interrupted: List<Any?>,
)
