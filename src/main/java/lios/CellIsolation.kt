package lios

/**
 * Where a session's cell runs, as the security center names it (AppSession.isolation). Guess: the
 * cell services run in the isolated ":lios_cell" process; a cell with no service runs in the app.
 */
enum class CellIsolation(val label: String) {
    PROCESS("Изолированный процесс"),
    IN_APP("Песочница в приложении"),
}
