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

    /** Objects handed to the assistant in this session, in order. */
    val objects = ArrayList<ResponseObject>()
    val responses: List<ResponseObject>
        get() = objects

}
