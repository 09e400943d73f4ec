package net

/** One app's network use: requests made, bytes received and sent, requests denied. */
data class AppUsage(
    val requests: Int,
    val bytesIn: Long,
    val bytesOut: Long,
    val denied: Int,
)
