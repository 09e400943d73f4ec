/*
 * Continuation for `EffectCatalog.refreshManifest`. Its fields keep that call's values across
 * suspension, and the suppression lets it subclass `ContinuationImpl`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.chat

import kotlinx.coroutines.sync.Mutex as JobHandle
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of EffectCatalog.refreshManifest; the sign bit of stateBits marks a resumed call.
internal class StateMachineContinuation(
    val outer: EffectCatalog,
    continuation: ContinuationImpl?,
) : ContinuationImpl(continuation) {
    var savedResult: Result<Any?> = Result.success(null)
    var savedTimeout: Long = 0L
    var stateBits: Int = 0
    var sourceState: JobHandle? = null

    /**
     * On resume, this stores the result and sets the sign bit so `refreshManifest` can tell
     * re-entry from a first call. It then calls `refreshManifest` again with this object as its
     * continuation.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        savedResult = result
        stateBits = stateBits or Int.MIN_VALUE
        return (outer::refreshManifest as (Continuation<Any?>) -> Any?)(this)
    }
}
