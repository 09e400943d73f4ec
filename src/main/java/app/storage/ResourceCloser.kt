package app.storage

/** Something a disposed effect must close after its executor has shut down (a file, a stream, a session). */
fun interface ResourceCloser {
    fun close()
}
