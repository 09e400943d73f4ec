package app.link

object TransferProgress {
    /** Share of bytes done, 0 to 1; a transfer of unknown or zero size counts as not started. */
    fun fraction(done: Long, total: Long): Float =
        if (total <= 0L) 0f else (done.toFloat() / total).coerceIn(0f, 1f)
}
