/*
 * Routes each Runnable, according to kind, to a two-thread pool, a PostingTarget, a
 * HandlerHolder's handler or a plain Handler. The target's type must match its kind, or execute
 * throws ClassCastException.
 */
package app.async

import android.os.Handler
import handler.HandlerHolder
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import posting.PostingTarget

/**
 * Executor, передающий [Runnable] в пул из двух потоков, в [PostingTarget],
 * в [HandlerHolder] или в [Handler] — в зависимости от [kind].
 */
class HandlerExecutor(
    val target: Any?,
    val kind: Int,
) : Executor {

    constructor() : this(Executors.newFixedThreadPool(2, PoolThreadFactory(0)), 0)

    constructor(handler: Handler) : this(handler, 3)

    override fun execute(command: Runnable) {
        when (kind) {
            0 -> (target as ExecutorService).execute(command)
            1 -> (target as PostingTarget).post(command)
            2 -> (target as HandlerHolder).handler.post(command)
            else -> {
                val handler = target as Handler
                try {
                    // Commands are posted only while the looper's thread is alive; otherwise, or
                    // if posting throws, they are dropped silently.
                    if (handler.looper.thread.isAlive) handler.post(command)
                } catch (e: Exception) {
                    // Ошибки постинга игнорируются.
                }
            }
        }
    }

    companion object {
        @Volatile
        var instance: HandlerExecutor? = null
    }
}
