/*
 * Delivers one job to the bound service over a Messenger and turns send or connection failures
 * into a failed result. When the service connects, the job string goes in a what=1 message whose
 * replyTo carries the answer back to ReplyHandler. The done and connection refs are shared with
 * ReplyHandler and the timeout, so the first event to reach completeOnce wins and later ones do
 * nothing.
 */
package app.invite2

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import kotlin.jvm.internal.Ref
import ai.ApiException

class BindingConnection(
    private val replyTo: Messenger,
    private val job: String,
    private val done: Ref.BooleanRef,
    private val callback: (Result<Any?>) -> Any?,
    private val context: Context,
    private val connection: Ref.ObjectRef<Any?>,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val message = Message.obtain(null, 1).apply {
            data = Bundle().apply {
                putString("job", job)
            }
            replyTo = this@BindingConnection.replyTo
        }
        // A send that throws, including one to a null binder, fails the request at once and does
        // not wait for the timeout.
        runCatching { Messenger(binder).send(message) }
            .onFailure {
                ServiceConnections.completeOnce(
                    done,
                    callback,
                    context,
                    connection,
                    Result.failure(ApiException("AI Cell не приняла задание")),
                )
            }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        ServiceConnections.completeOnce(
            done,
            callback,
            context,
            connection,
            Result.failure(ApiException("AI Cell остановилась")),
        )
    }
}
