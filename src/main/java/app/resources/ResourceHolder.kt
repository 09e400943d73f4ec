package app.resources

/**
 * Holds one resource that a screen opens and must give back when it leaves: [release] closes it
 * once; later calls do nothing. (Guessed from its use beside an executor
 * in a DisposableEffect.)
 */
class ResourceHolder(resource: AutoCloseable? = null) {
    @Volatile
    var resource: AutoCloseable? = resource

    fun release() {
        val held = synchronized(this) { resource.also { resource = null } }
        runCatching { held?.close() }
    }
}
