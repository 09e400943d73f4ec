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
            0 -> (target as (Boolean, String, String) -> Unit)(false, "", "Сервер не вернул публичный ключ создателя бота")
            // The file is read through a Ref, so it is looked up when the task runs, not when it
            // is built.
            1 -> java.io.FileInputStream((target as Ref.ObjectRef<File>).element)
            else -> (target as () -> JSONObject).invoke()
        }
    }

}
