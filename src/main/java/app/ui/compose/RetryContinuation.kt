/*
 * Continuation object for the suspending resetSwipeState: on resume it stores the result, sets the
 * top bit of flags, and calls resetSwipeState again with a null first argument and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui.compose

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RetryContinuation(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    internal var state: SwipeAnimationState? = null
    internal var resultSlot: Any? = null
    internal var flags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        resultSlot = result
        flags = flags or Integer.MIN_VALUE
        return (::resetSwipeState as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
