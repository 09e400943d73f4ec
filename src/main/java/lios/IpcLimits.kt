/*
 * Holds byte and per-second caps keyed by type name, plus a global per-second rate and a
 * maxViolations count; DEFAULT supplies the standard table.
 */
package lios

data class IpcLimits(
    val maxBytes: Map<String, Int>,
    val perSecond: Map<String, Int>,
    val globalPerSecond: Int = 400,
    val maxViolations: Int = 20,
) {
    companion object {
        /**
         * Types missing from perSecond, such as ready and stats, get only a byte cap here; request
         * allows 1100 KiB and fs_write 24 MiB.
         */
        val DEFAULT = IpcLimits(
            // Per-type byte caps.
            maxBytes = mapOf(
                "ready" to 1024, "ui" to 2 * 1024 * 1024, "log" to 4096,
                "request" to (1100 * 1024), "stored" to 262144,
                "fs_write" to (24 * 1024 * 1024), "fs_delete" to 1024, "stats" to 1024,
                "error" to 4096, "net_send" to (16 * 1024), "net_post" to (8 * 1024),
                "state" to 96 * 1024,
            ),
            perSecond = mapOf(
                "ui" to 60, "log" to 50, "request" to 20, "stored" to 100,
                "fs_write" to 100, "fs_delete" to 100, "net_send" to 40, "net_post" to 10,
                "state" to 10, "error" to 10,
            ),
        )
    }
}
