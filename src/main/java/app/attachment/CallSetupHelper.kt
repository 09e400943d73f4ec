/*
 * Implements several unrelated two-argument functions in one class and picks the behaviour by
 * kind. Each branch casts its arguments, so a wrong type throws ClassCastException even where the
 * value is then ignored.
 */
package app.attachment

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import su.garrotec.viewmodel.ChannelRoomMessage

/** Набор мелких двухаргументных лямбд; какая из них выполняется, задаёт [kind]. */
class CallSetupHelper(val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            // Writes into the shared AttachmentStore.blobs map and always returns Unit.
            0 -> {
                val key = first as String
                val bytes = second as ByteArray?
                // null удаляет запись
                if (bytes == null) {
                    AttachmentStore.blobs.remove(key)
                } else {
                    AttachmentStore.blobs[key] = bytes
                }
                return Unit
            }
            1 -> {
                // The Int argument is only type-checked, and the message id alone is the result.
                first as Int
                val message = second as ChannelRoomMessage
                return message.messageId
            }
            2 -> {
                first as Int
                val name = second as String
                return "folder:$name"
            }
            3 -> {
                val scope = first as LazyGridItemSpanScope
                second as Pair<*, *>
                // The span covers maxLineSpan, so the item fills a whole grid row.
                return GridItemSpan(scope.maxLineSpan)
            }
            else -> {
                first as Long
                second as Long
                return Unit
            }
        }
    }
}
