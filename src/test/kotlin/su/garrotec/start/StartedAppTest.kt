package su.garrotec.start

import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.server.Server

/**
 * A job's test that starts where its user starts: the stand-in server (stubs/server) runs for the class on a free port
 * in its own folder ([data]) as the configured server, and [user] starts the app and taps; after each test the user's
 * activities and preferences go, after the class the server stops and the servers' property is as it was.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class StartedAppTest {
    companion object {
        lateinit var server: Server
        private var servers: String? = null
        lateinit var data: File
        lateinit var url: String

        @JvmStatic @BeforeClass fun startServer() {
            servers = System.getProperty("garrotec.servers")
            data = Files.createTempDirectory("garrotec-server").toFile()
            server = Server(0, data).start()
            url = "http://127.0.0.1:${server.port}"
            System.setProperty("garrotec.servers", url)
        }

        @JvmStatic @AfterClass fun stopServer() {
            server.stop()
            servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
        }
    }

    protected val user by lazy { AppUser(url) }

    @After fun forgetAccount() = user.close()
}
