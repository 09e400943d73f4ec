package net

/** One app's network use today: requests made, requests denied, bytes received and sent. */
data class AppUsage(
    val requests: Int,
    val denied: Int,
    val bytesIn: Long,
    val bytesOut: Long,
) {
    /** The requests denied today (the Doctor's network check calls them blocked). */
    val blocked: Int get() = denied

    /** The bytes received and sent today. */
    val bytes: Long get() = bytesIn + bytesOut
}
