package ui.lios

import java.nio.file.Files
import lios.LiosRuntime
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import su.garrotec.server.Server
import su.garrotec.start.AppUser

/**
 * From the start command on the stand-in server: a new user opens «Приложения» from the chat list, installs the built-in
 * «Проверка ячейки» and opens it; it runs in its cell, the app's own CellService0 that the start binds as Android would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BuiltInAppCellTest {
    companion object {
        private var server: Server? = null
        private var servers: String? = null
        private lateinit var url: String

        @JvmStatic @BeforeClass fun startServer() {
            servers = System.getProperty("garrotec.servers")
            server = Server(0, Files.createTempDirectory("garrotec-server").toFile()).start()
            url = "http://127.0.0.1:${server!!.port}"
            System.setProperty("garrotec.servers", url)
        }

        @JvmStatic @AfterClass fun stopServer() {
            server?.stop()
            servers?.let { System.setProperty("garrotec.servers", it) } ?: System.clearProperty("garrotec.servers")
        }
    }

    @Test
    fun theBuiltInAppInstallsFromTheAppsPageAndRunsInItsCell() {
        val user = AppUser(url)
        try {
            user.register("alice", "alice-key")
            user.click("Приложения")
            // The built-in app ships in the build's assets; not installed yet, a tap offers its install dialog.
            user.awaitUntil("the apps page") { "Проверка ячейки" in user.texts() }
            user.click("Проверка ячейки")
            user.awaitUntil("the install dialog") { "Установка «Проверка ячейки»" in user.texts() }
            user.click("Установить в изоляции")
            user.awaitUntil("the install") { LiosRuntime.loadApps().any { it.manifest.id == "garrotec.cellcheck" && it.installed && it.builtin } }
            // The doctor counts it among the packages built into the build.
            assertEquals("BUNDLED" to true, lios.DoctorRepair.collectVerdicts().single { it.id == "garrotec.cellcheck" }.run { kind.name to builtin })
            user.click("Проверка ячейки")
            // The cell answered: its ready message moved the session to running, and no «⚠ Ячейка не ответила» shows.
            user.awaitUntil("the running cell") { LiosRuntime.sessions.any { it.appId == "garrotec.cellcheck" && it.runState == lios.RunState.RUNNING } }
            user.awaitUntil("the cell's header") { user.texts().any { it.startsWith("🔒 ячейка 1") } }
            assertTrue(user.texts().toString(), user.texts().none { it.startsWith("⚠") })
        } finally {
            LiosRuntime.sessions.filter { it.appId == "garrotec.cellcheck" }.forEach { LiosRuntime.stopSession(it) }
            runCatching { LiosRuntime.forgetApp("garrotec.cellcheck") }
            user.close()
        }
    }
}
