/*
 * Supplies a message bitmap to produceState, either from a map keyed by message id or through the
 * loader. Null results are never cached, so they are retried.
 */
package ui.chat

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.Message

internal class MessageImageProducer(
    private val cache: MutableMap<String, Bitmap>,
    private val message: Message,
    private val loader: suspend (Message) -> Bitmap?
) {
    suspend operator fun ProduceStateScope<Bitmap?>.invoke() {
        cache[message.id]?.let {
            value = it
            return
        }
        val loaded = loader(message)
        if (loaded != null) cache[message.id] = loaded
        value = loaded
    }
}
