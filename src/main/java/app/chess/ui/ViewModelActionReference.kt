/*
 * Runs one parameterless action chosen by `actionKind`, casting `recv` to the type that kind
 * expects; a receiver of the wrong type throws `ClassCastException`. Kinds 0 and 2, 3 and 5, 8 and
 * 9, and 10 and 11 run the same call.
 */
package app.chess.ui

class ViewModelActionReference(
    val recv: Any?,
    val actionKind: Int
) : kotlin.jvm.functions.Function0<Any> {

    /**
     * Any other kind returns thread CPU time in ns; when that reads negative, it falls back to
     * thread time in ms times 1_000_000, e.g. 5 ms gives 5_000_000.
     */
    override fun invoke(): Any = when (actionKind) {
        0 -> (recv as su.garrotec.viewmodel.GarrotecViewModel).resignCheckersGame()
        1 -> (recv as su.garrotec.viewmodel.GarrotecViewModel).createCheckersGame()
        2 -> (recv as su.garrotec.viewmodel.GarrotecViewModel).resignCheckersGame()
        3 -> (recv as su.garrotec.viewmodel.GarrotecViewModel).resignChessGame()
        4 -> (recv as su.garrotec.viewmodel.GarrotecViewModel).createChessGame()
        5 -> (recv as su.garrotec.viewmodel.GarrotecViewModel).resignChessGame()
        6 -> (recv as su.garrotec.MainActivity).beginAppUnlock()
        // Opens the system security settings screen.
        7 -> (recv as su.garrotec.MainActivity).startActivity(
            android.content.Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)
        )
        8 -> (recv as keyboard.ui.KeyboardController).restoreState()
        9 -> (recv as keyboard.ui.KeyboardController).restoreState()
        10 -> (recv as Runnable).run()
        11 -> (recv as Runnable).run()
        else -> {
            (recv as lios.CellService)
            // Thread CPU time in ns, falling back to thread time when unsupported
            android.os.Debug.threadCpuTimeNanos()
                .takeIf { it >= 0L }
                ?: (android.os.SystemClock.currentThreadTimeMillis() * 1_000_000L)
        }
    }
}
