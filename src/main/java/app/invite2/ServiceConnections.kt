package app.invite2

import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.ui.StateUpdateAction
import kotlin.jvm.internal.Ref
import m.MessageContent
import transport.ChannelActionCache

/**
 * Shared state for the service request flow; mainHandler posts to the main looper.
 */
object ServiceConnections {
    val connectionState: MutableState<Any?> = mutableStateOf<Any?>(null)

    val executor = ChannelActionCache(25)

    val limiter = MessageContent(6)

    val mainHandler = Handler(Looper.getMainLooper())

    // Delivers the result only once and releases the service binding first.
    fun completeOnce(
        done: Ref.BooleanRef,
        callback: StateUpdateAction,
        context: Context,
        connection: Ref.ObjectRef<Any?>,
        result: Result<Any?>,
    ) {
        // Checking and setting done is not atomic, so callers must run on one thread, such as the
        // main looper.
        if (done.element) return
        done.element = true
        // Unbind errors are ignored so the callback still runs.
        runCatching { context.unbindService(connection.element as ServiceConnection) }
        callback(result)
    }
}
