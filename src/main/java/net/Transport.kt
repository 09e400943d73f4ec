package net

import java.net.HttpURLConnection
import java.net.URI

/** Opens the HTTP connections of [NetClient]; the client sets timeouts, method and headers itself. */
object Transport {
    fun open(url: URI): HttpURLConnection = url.toURL().openConnection() as HttpURLConnection
}
