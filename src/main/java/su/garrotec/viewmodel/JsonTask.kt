package su.garrotec.viewmodel

import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Deferred view-model action holding a single argument; [kind] selects the callback.
class JsonTask(val target: Any?, val kind: Int) : () -> Any? {

/**
 * Kinds 0 and 1 pass [target] whole to a helper. Every other kind treats [target] as a no-argument
 * JSON producer and calls it.
 */
override fun invoke(): Any? {
        return when (kind) {
            0 -> GarrotecViewModelPrepareBotOwnerKeyVerification1.reportServerMissingOwnerKey(target as (key: Long, provisionCount: Int, fetchAttempts: Int) -> BotOwnerKeyVerificationData)
            // The file is read through a Ref, so it is looked up when the task runs, not when it
            // is built.
            1 -> GarrotecViewModelSendDocumentToChat2.openRefFileStream(target as Ref.ObjectRef<File>)
            else -> (target as () -> JSONObject).invoke()
        }
    }

}
