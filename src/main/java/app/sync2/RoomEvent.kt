/*
 * Describes one log entry: who applied which operation to which target with which argument, at a
 * given stamp.
 */
package app.sync2

data class RoomEvent(
    val stamp: Stamp,
    val actor: String,
    val op: EventType,
    val target: String,
    val arg: String,
) {
    fun serialize(): String {
        val stampKey = stamp.toKey()
        val cleanOp = op.code
        // Turning pipes into slashes keeps the argument from adding a field to this pipe-separated
        // form, which RoomState uses for tie-breaking and hashing.
        val cleanArg = arg.replace("|", "/")
        return buildString {
            append(stampKey)
            append("|")
            append(actor)
            append("|")
            append(cleanOp)
            append("|")
            append(target)
            append("|")
            append(cleanArg)
        }
    }

    companion object {
        val idPattern = "^[0-9a-f]{8}$".toRegex()
    }
}
