package su.garrotec

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import su.garrotec.network.GarrotecAPI

/**
 * Starts the app's own Application with its server setting ("garrotec.servers") pointed at a local HTTP server,
 * and checks that the server info sync of onCreate and syncServerInfo() read that server's answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = GarrotecApplication::class)
class GarrotecApplicationServerInfoTest {
    companion object {
        private lateinit var server: HttpServer
        private lateinit var base: String
        private val served = CountDownLatch(1)

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.createContext("/api/server_info") { exchange ->
                // One allowed mirror, one the endpoint policy refuses, and the allowed one again.
                val body = """{"ok":true,"ttl_hours":500,"mirrors":["$base/m1","https://elsewhere.example","$base/m1"]}"""
                    .toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
                served.countDown()
            }
            server.start()
            base = "http://${server.address.hostString}:${server.address.port}"
            // The app's server setting: its servers, and so the endpoints the policy allows.
            System.setProperty("garrotec.servers", "$base,$base/m1")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop(0)
            System.clearProperty("garrotec.servers")
        }
    }

    @Test
    fun startupSyncReadsMirrorsAndTtlFromTheServer() {
        val app = RuntimeEnvironment.getApplication() as GarrotecApplication
        // onCreate's own garrotec-server-info-sync thread asked the local server.
        assertTrue(served.await(60, TimeUnit.SECONDS))
        // Its pass ends (the thread sleeps again, outside syncServerInfo) before the test's own.
        val syncs = Thread.getAllStackTraces().keys.filter { it.name == "garrotec-server-info-sync" }
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end && syncs.any { t -> t.state != Thread.State.TIMED_WAITING || t.stackTrace.any { it.methodName == "syncServerInfo" } }) Thread.sleep(20)
        // onCreate registered both configured servers; the mirror is dropped again so that the
        // server's answer is what brings it back.
        assertTrue(app.garrotecApi.serverList.contains(base))
        app.garrotecApi.removeServer("$base/m1", false)
        // A TTL of 500 hours is clamped to a week.
        assertEquals(168, app.syncServerInfo())
        assertTrue(app.garrotecApi.serverList.contains("$base/m1"))
        assertTrue(app.garrotecApi.serverList.none { it.contains("elsewhere.example") })
        val mirrors = GarrotecAPI.loadMirrorsFromPrefs(app)
        assertTrue(mirrors.contains("$base/m1"))
        assertTrue(mirrors.none { it.contains("elsewhere.example") })
    }
}
