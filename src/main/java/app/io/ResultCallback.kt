package app.io

/** Told how a publish ended: [success], and the error text to show when it failed ("" on success). */
fun interface ResultCallback {
    fun invoke(success: Boolean, message: String)
}
