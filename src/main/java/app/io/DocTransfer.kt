package app.io

/**
 * One document transfer in progress, as the upload panels show it: the file, its direction, its [phase] and the
 * bytes done of [bytesTotal] (0 when the size is unknown).
 */
data class DocTransfer(
    val key: String,
    val fileName: String,
    val mimeType: String,
    val isUpload: Boolean,
    val phase: TransferStatus,
    val bytesTotal: Long,
    val bytesDone: Long = 0L,
) {
    /** The done fraction in 0..1, or null while the total is unknown. */
    fun progressOrNull(): Float? =
        if (bytesTotal > 0L) (bytesDone.toFloat() / bytesTotal.toFloat()).coerceIn(0f, 1f) else null

    /** The done fraction in 0..1; 0 while the total is unknown. */
    fun progress(): Float = progressOrNull() ?: 0f
}
