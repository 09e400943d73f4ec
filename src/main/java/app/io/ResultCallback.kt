package app.io

/** The outcome of one operation: [success], and the message to show (empty on success). */
fun interface ResultCallback {
    operator fun invoke(success: Boolean, message: String)
}
