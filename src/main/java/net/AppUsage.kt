package net

/** One app's network use today: requests made, requests denied, bytes received and sent. */
data class AppUsage(
    val requests: Int,
    val denied: Int,
    val bytesIn: Long,
    val bytesOut: Long,
)
