/*
 * Handles service replies. For a what=2 message, the answer string is parsed by ResponseParser,
 * and the parsed value or the parse failure goes to completeOnce, which unbinds and fires the
 * callback once.
 */
package app.invite2

import android.content.Context
import android.os.Handler
import android.os.Message
import app.util.ResponseParser
import kotlin.jvm.internal.Ref

class ReplyHandler(
    private val done: Ref.BooleanRef,
    private val callback: (Result<Any?>) -> Any?,
    private val context: Context,
    private val connection: Ref.ObjectRef<Any?>,
) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 2) {
            val result = runCatching {
                // A missing answer becomes an empty string, so parsing still runs and any error is
                // reported as a failure.
                ResponseParser.parseResponse(msg.data.getString("answer").orEmpty())
            }
            ServiceConnections.completeOnce(done, callback, context, connection, result)
        }
        // Returns true for every message; other what values are consumed without effect.
        return true
    }
}
