// Stands in for the app's own server (none can be had): the command that starts it.
package su.garrotec.server

import java.io.File

/**
 * Starts the server. Settings (system properties): garrotec.port (default 8080), garrotec.data (the data folder,
 * default ./garrotec-data). The app reaches it with -Dgarrotec.server=http://127.0.0.1:PORT (README).
 */
fun main() {
    val port = System.getProperty("garrotec.port", "8080").toInt()
    val data = File(System.getProperty("garrotec.data", "garrotec-data")).absoluteFile
    val server = Server(port, data).start()
    println("Garrotec stand-in server on http://127.0.0.1:${server.port}, data in $data")
    Thread.currentThread().join()
}
