package config

/** Supplies the server base URL in use at the moment of each call. */
fun interface ServerConfig {
    fun currentBaseUrl(): String

    val baseUrl: String
        get() = currentBaseUrl()
}
