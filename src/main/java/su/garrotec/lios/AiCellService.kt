/*
 * Binds clients to a Messenger whose Handler runs JobMessageHandler on the "lios-ai"
 * HandlerThread, which starts when the service is constructed. Incoming messages are therefore
 * processed off the main thread, and onDestroy quits that thread after handling messages already
 * due.
 */
package su.garrotec.lios

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Messenger
import lios.JobMessageHandler

/**
 * Принимает сообщения через [Messenger] и обрабатывает их на отдельном
 * потоке «lios-ai».
 */
public class AiCellService : Service() {

    private val workerThread: HandlerThread = HandlerThread("lios-ai").apply { start() }
    private val messenger: Messenger =
        Messenger(Handler(workerThread.looper, JobMessageHandler()))

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    override fun onDestroy() {
        workerThread.quitSafely()
        super.onDestroy()
    }
}
