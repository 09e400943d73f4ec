package app.emoji2

import job.CoroutineLauncher
import job.ResultFailure
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import scope.Continuation2

/**
 * Запускает [f] с получателем [caller] без диспетчеризации и завершает [context] его результатом.
 * Возвращает COROUTINE_SUSPENDED, если результат ещё не готов.
 */
fun runUndispatched(context: Continuation2, caller: Continuation2, f: suspend Continuation2.() -> Any?): Any? {
    val result = try {
        f.startCoroutineUninterceptedOrReturn(caller, context)
    } catch (t: Throwable) {
        ResultFailure(t, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = context.makeCompletingOnce(result)
    // When children are still running, the caller sees a suspension, not the result.
    if (state === CoroutineLauncher.COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failure, whether thrown by f or stored in the state, is rethrown to the caller.
    if (state is ResultFailure) throw state.exception
    return CoroutineLauncher.unboxState(state)
}
