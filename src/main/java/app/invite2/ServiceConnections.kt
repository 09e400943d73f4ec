package app.invite2

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ai.AiCellReply
import ai.AnalysisMode
import ai.ApiException
import ai.Network
import ai.ObjectKind
import ai.ResponseObject
import ai.Session
import ai.UnavailableException
import app.devicekeys.MultiLambda
import app.diagnostics.JsonWriter
import java.util.UUID
import kotlin.jvm.internal.Ref
import ai.Clock
import su.garrotec.lios.AiCellService
import transport.ChannelActionCache

/**
 * Shared state for the service request flow; mainHandler posts to the main looper.
 */
object ServiceConnections {
    val connectionState: MutableState<Draft?> = mutableStateOf<Draft?>(null)

    val executor = ChannelActionCache(25)

    val limiter = Clock

    val mainHandler = Handler(Looper.getMainLooper())

    // Delivers the result only once and releases the service binding first.
    fun completeOnce(
        done: Ref.BooleanRef,
        callback: (Result<Any?>) -> Any?,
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

    /** How long a request lives (the session's expires_at): an unanswered request fails after it. */
    const val REQUEST_TTL_MS = 300_000L

    /** What the model gets for [draft]: the message text only, as one text object of [chatId]. */
    fun objects(draft: Draft, chatId: String): List<ResponseObject> =
        listOf(ResponseObject(draft.messageId, ObjectKind.TEXT, "текст этого сообщения", draft.text, null, chatId))

    /** What the sheet shows before asking: the objects the model will see (the rest stays out). */
    fun preview(draft: Draft, chatId: String): AiCellReply =
        AiCellReply(ArrayList(objects(draft, chatId).map { it.label }))

    /**
     * Sends [task] about [draft] to the on-device AiCellService as a session job (read back by
     * ResponseParser.parseSession in the service) and hands [callback] the parsed answer or the
     * failure, once: the reply, a failed send, a stopped service, a refused bind or the expiry.
     */
    @Suppress("UNCHECKED_CAST")
    fun ask(
        context: Context,
        draft: Draft,
        chatId: String,
        task: AnalysisMode,
        question: String,
        callback: (Result<Any?>) -> Any?,
    ) {
        val now = limiter()
        val session = Session(UUID.randomUUID().toString(), preview(draft, chatId).allowed, now, Network.NONE)
        session.objects.addAll(objects(draft, chatId))
        val job = JsonWriter().apply {
            writeObject {
                field(session.sessionId, "session")
                array("objects", MultiLambda(session, 7) as (JsonWriter) -> Unit)
                field(now + REQUEST_TTL_MS, "expires_at")
                field(Network.NONE.provider, "network")
                field(task.id, "task")
                field(question, "question")
            }
        }.toString()
        val done = Ref.BooleanRef()
        val connection = Ref.ObjectRef<Any?>()
        val replyTo = Messenger(Handler(Looper.getMainLooper(), ReplyHandler(done, callback, context, connection)))
        connection.element = BindingConnection(replyTo, job, done, callback, context, connection)
        val bound = runCatching {
            context.bindService(Intent(context, AiCellService::class.java), connection.element as ServiceConnection, Context.BIND_AUTO_CREATE)
        }.getOrDefault(false)
        if (!bound) {
            completeOnce(done, callback, context, connection, Result.failure(UnavailableException("AI Cell недоступна")))
            return
        }
        mainHandler.postDelayed({
            completeOnce(done, callback, context, connection, Result.failure(ApiException("AI Cell не ответила")))
        }, REQUEST_TTL_MS)
    }
}
