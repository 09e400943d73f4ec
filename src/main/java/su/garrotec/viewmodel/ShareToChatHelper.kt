package su.garrotec.viewmodel

import kotlin.jvm.internal.Ref

/** Steps of sharing into a chat (GarrotecViewModelShareToChatClosure) that its callbacks run (ViewModelCallback kind 1). */
object ShareToChatHelper {
    /** A shared document reported back: a failed one marks the share failed ([ok]); one fewer is [pending]. */
    @JvmStatic
    fun onDocumentSendResult(ok: Ref.BooleanRef, pending: Ref.IntRef, sent: Boolean) {
        if (!sent) ok.element = false
        pending.element--
    }
}
