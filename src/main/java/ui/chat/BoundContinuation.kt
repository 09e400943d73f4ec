/*
 * Continuation for EffectCatalog.prefetchEffect: its fields hold values between suspensions, and
 * each resumption records the result, marks stateBits and calls prefetchEffect again with a null
 * item and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package ui.chat

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class BoundContinuation(private val owner: EffectCatalog, impl: ContinuationImpl) :
    ContinuationImpl(impl) {
    var savedFirst: Any? = null
    var savedSecond: Any? = null
    var lastSource: Any? = null
    var lastInput: Any? = null
    var stateBits = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        lastInput = result
        // OR with Int.MIN_VALUE sets only the highest bit and leaves the lower bits of stateBits
        // unchanged.
        stateBits = stateBits or Int.MIN_VALUE
        return (owner::prefetchEffect as (EffectItem?, Continuation<Any?>) -> Any?)(null, this)
    }
}
