package dispatch

import android.os.ParcelFileDescriptor
import lios.CellService
import lios.PipeWriter
import lios.ServiceTask

/**
 * A sandbox's line to the cell service that hosts it ([service]; for the file store's listener,
 * kind 26, the session itself). Messages go to the client by the numbers the client reads: 102 the UI
 * tree, 103 a log line.
 */
class Dispatcher(val service: Any?, val kind: Int) : () -> Unit {

    /**
     * As a file store's listener (kind 26): its files changed. The session needs nothing more,
     * since fs_write and fs_delete report to the client themselves.
     */
    override fun invoke() {}

    /** Arms the app's timer to fire a "tick" event after [delayMs]; 0 or less disarms it. */
    fun scheduleTick(delayMs: Long) {
        val svc = service as CellService
        svc.worker.removeCallbacks(svc.ticker)
        if (delayMs > 0) svc.worker.postDelayed(svc.ticker, delayMs)
    }

    /** Runs a flush of the live session's outbox after [delayMs]. */
    fun schedule(delayMs: Long) {
        val svc = service as CellService
        svc.worker.postDelayed({ svc.runSafely { ServiceTask(svc, 2).invoke() } }, delayMs)
    }

    /** Sends the UI tree; it goes through a pipe, as it may be larger than a binder call allows. */
    fun render(json: String) {
        val svc = service as CellService
        val pipe = ParcelFileDescriptor.createPipe()
        Thread(PipeWriter(pipe, json.toByteArray(Charsets.UTF_8))).start()
        svc.send(102) { putParcelable("json_pipe", pipe[0]) }
        pipe[0].close()
    }

    fun log(text: String) {
        // the client counts two bytes a character and refuses log lines over 4 KiB
        (service as CellService).send(103) { putString("text", text.take(2000)) }
    }
}
