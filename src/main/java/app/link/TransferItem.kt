/*
 * Immutable snapshot of one transfer in either direction.
 */
package app.link

import java.io.File

data class TransferItem(
    val name: String,
    val bytes: Long,
    val incoming: Boolean,
    val file: File?,
    val progress: Float,
    val done: Boolean,
    val id: String,
    val transferred: Long,
    val speed: ReadingSpeed,
    val paused: Boolean,
) {
    /**
     * Starts with no file, zero progress and bytes, not done or paused, and speed ReadingSpeed(0,
     * -1).
     */
    constructor(name: String, bytes: Long, incoming: Boolean, id: String) : this(name, bytes, incoming, null, 0f, false, id, 0L, ReadingSpeed(0L, -1L), false)
}
