package ui.lios

import lios.LiosRuntime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import su.garrotec.start.StartedAppTest

/**
 * From the start command on the stand-in server: a new user opens «Приложения» from the chat list, installs the built-in
 * «Проверка ячейки» and opens it; it runs in its cell, the app's own CellService0 that the start binds as Android would.
 */
class BuiltInAppCellTest : StartedAppTest() {
    @Test
    fun theBuiltInAppInstallsFromTheAppsPageAndRunsInItsCell() {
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
        }
    }
}
