/*
 * Provides a video message's poster frame. A composition local supplies the loader, whose cached
 * frame seeds a produced state that MessageStateProducer can replace.
 */
package ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import su.garrotec.viewmodel.Message

internal val LocalPosterLoader = staticCompositionLocalOf<PosterCacheLoader?> { null }

/** Начальное значение берётся из кеша загрузчика; без загрузчика — null. */
@Composable
internal fun rememberVideoPoster(message: Message, isCloud: Boolean, isMine: Boolean): TimedFrame? {
    // Without a provided loader this returns null before remember or produceState run.
    val loader = LocalPosterLoader.current ?: return null
    val poster = loader.cached(message)
    val id = message.id
    val reason = remember(isCloud, isMine, loader, message) {
        MessageStateProducer(isCloud, isMine, loader, message)
    }
    // The cached poster is only the initial value. A change in id, flags or producer restarts
    // production.
    return produceState(poster, id, isCloud, isMine, reason).value
}
