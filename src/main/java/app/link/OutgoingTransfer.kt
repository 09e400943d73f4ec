/*
 * Holds state for one file being written to target: fixed details, a replaceable stream, and
 * counts of bytes written and flushed.
 */
package app.link

import java.io.BufferedOutputStream
import java.io.File

class OutgoingTransfer(
    val id: String,
    val name: String,
    val bytes: Long,
    val target: File,
    var stream: BufferedOutputStream?,
    val meter: SpeedEstimator,
    val targets: List<String>,
    val mime: String,
    val caption: String,
    val folderId: String,
) {
    var bytesWritten: Long = 0L
    var bytesFlushed: Long = 0L
}
