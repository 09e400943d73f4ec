package ai

class Session(
    val sessionId: String,
    permitted: List<String>,
    val createdAt: Long,
    networkPolicy: Network
) {
    /**
     * Copied into a new mutable list, so later edits here leave the caller's list untouched.
     */
    val permitted: MutableList<String> = permitted.toMutableList()
    /**
     * Starts inactive until something sets it.
     */
    var active: Boolean = false

}
