package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Message
import ui.chat.ChatColors
import ui.chat.ChatAppearance
import ui.chat.palette

/** The chat's default neon colours (ChatAppearance's default theme), used by the reaction rows. */
@Composable
fun garrotecNeonPalette(): ChatColors = ChatAppearance().palette()

/**
 * Tap on the inline preview of a regular video message. A video already on disk (or a stream the
 * dialog can open) opens full screen; a video known only by id is decrypted into the cache first
 * through [decryptMediaBytesToCache] (messageId, videoId, progress(loaded, total), done(path or
 * null)), its progress going into the two counters, and opens once the file is there; otherwise
 * the message goes to [onAction].
 */
class VideoEffectCallback(
    val hasDiskVideoUrl: Boolean,
    val onAction: Function1<*, *>?,
    val message: Message,
    val hasVideoId: Boolean,
    val decryptMediaBytesToCache: Function4<*, *, *, *, *>?,
    val metaVideoId: String,
    val videoSourceMarker: MutableState<String>,
    val fullScreenOpen: MutableState<Boolean>,
    val decryptVideoInFlight: MutableState<Boolean>,
    val decryptVideoError: MutableState<Boolean>,
    val decryptMediaProgressLoaded: MutableLongState,
    val decryptMediaProgressTotal: MutableLongState,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // A tap while a decrypt is running does nothing.
        if (decryptVideoInFlight.value) return
        if (hasDiskVideoUrl || videoSourceMarker.value.isNotEmpty() || (!hasVideoId && message.videoStreamUrl.isNotEmpty())) {
            fullScreenOpen.value = true
            return
        }
        val decrypt = decryptMediaBytesToCache as? Function4<String, String, (Long, Long) -> Unit, (String?) -> Unit, Any?>
        if (hasVideoId && decrypt != null) {
            decryptVideoInFlight.value = true
            decryptVideoError.value = false
            decryptMediaProgressLoaded.longValue = 0L
            decryptMediaProgressTotal.longValue = 0L
            decrypt(
                message.id,
                metaVideoId,
                { loaded, total ->
                    decryptMediaProgressLoaded.longValue = loaded
                    decryptMediaProgressTotal.longValue = total
                },
                { path ->
                    decryptVideoInFlight.value = false
                    if (path.isNullOrBlank()) {
                        decryptVideoError.value = true
                    } else {
                        videoSourceMarker.value =
                            if (path.startsWith("FILE:") || path.startsWith("STREAM:")) path else "FILE:$path"
                        fullScreenOpen.value = true
                    }
                },
            )
            return
        }
        (onAction as? (Message) -> Any?)?.invoke(message)
    }
}
