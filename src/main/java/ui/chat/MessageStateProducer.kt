package ui.chat

import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.Message

/**
 * The producer of a video poster's state: loads the poster of [message] through [loader] when the
 * cache had none. The flags are the keys the producer restarts on.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun MessageStateProducer(
    isCloud: Boolean,
    isMine: Boolean,
    loader: PosterCacheLoader,
    message: Message,
): suspend ProduceStateScope<TimedFrame?>.() -> Unit = {
    if (value == null) value = loader.load(message)
}
