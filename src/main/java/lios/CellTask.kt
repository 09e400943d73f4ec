package lios

import android.os.SystemClock

/**
 * Runnables of a [CellService]; kind 0 the watchdog thread's loop, 1 one watchdog check, 2 the
 * app's timer tick.
 */
class CellTask(private val owner: CellService, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> while (true) {
                try { Thread.sleep(CHECK_EVERY_MS) } catch (_: InterruptedException) { return }
                owner.watchdog.run()
            }
            1 -> {
                // A dispatch that runs past the limit can't be interrupted inside the module, so the
                // client is told and the cell process ends.
                val since = owner.busySince
                if (since != 0L && SystemClock.uptimeMillis() - since > DISPATCH_LIMIT_MS) {
                    owner.send(107) { putString("text", "Лимит времени: вызов дольше ${DISPATCH_LIMIT_MS / 1000} с") }
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            }
            else -> owner.runSafely { ServiceTask(owner, 3).invoke() }
        }
    }

    companion object {
        const val CHECK_EVERY_MS = 1000L
        const val DISPATCH_LIMIT_MS = 10_000L
    }
}
