/*
 * Three Runnables each hold an int and an untyped target. On run, each casts the target to the
 * type it expects and hands the int to a dispatch, a font-failure callback or a notification
 * cancel.
 */
package call

import androidx.work.impl.foreground.SystemForegroundService
import app.core.Dispatcher
import app.font.FontRequestCallback
import app.util.ErrorSink

class DispatchTask(private val arg: Int, private val target: Any?) : Runnable {
    override fun run() {
        (target as Dispatcher).dispatch(arg)
    }
}

class FontFailureTask(private val arg: Int, private val target: Any?) : Runnable {
    override fun run() {
        // When the sink has no callback, the task does nothing.
        val callback = (target as ErrorSink).callback as FontRequestCallback?
        callback?.onFontRetrievalFailed(arg)
    }
}

class CancelNotificationTask(private val arg: Int, private val target: Any?) : Runnable {
    override fun run() {
        (target as SystemForegroundService).mNotificationManager.cancel(arg)
    }
}
