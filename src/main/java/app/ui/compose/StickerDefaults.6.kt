package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Message
import ui.chat.VideoPosters

object StickerDefaults {

    @Composable
    fun quickReactionRow(
        modifier: Modifier,
        current: String,
        onPick: (String) -> Unit
    ) {
        ui.chat.QuickReactionRow(current, garrotecNeonPalette(), onPick, modifier.width(296.dp))
    }

    @Composable
    fun reactionBar(
        reactions: Map<String, Int>,
        myReaction: String,
        isOutgoing: Boolean,
        onReact: (String) -> Unit
    ) {
        ui.chat.ReactionBar(reactions, myReaction, isOutgoing, garrotecNeonPalette(), onReact, null)
    }

    @Composable
    fun regularVideoBubble(
        msg: Message,
        isOutgoing: Boolean,
        baseUrl: String,
        decryptMediaBytesToCache: Function4<*, *, *, *, *>?,
        onAction: Function1<*, *>?,
        bubblePreview: Boolean,
        previewCorner: androidx.compose.ui.unit.Dp,
        previewMeter: ComposableLambda?
    ) {
        val context = LocalContext.current
        // Messages for which isVideoMessage() is true are not drawn by this bubble at all.
        if (msg.isVideoMessage()) return
        // A bubble is drawn only if some video source exists or the text is exactly "[видео]";
        // with all three ids empty and other text, nothing is emitted.
        if (
            msg.video.isEmpty() &&
            msg.videoId.isEmpty() &&
            msg.mediaVideoId.isEmpty() &&
            msg.text != "[видео]"
        ) return

        val appContext = LocalContext.current
        // All per-bubble state is keyed on msg, so a different message object resets the dialog,
        // source, progress and error flags.
        val fullScreenOpen = remember(msg) { mutableStateOf(false) }
        // Starts as msg.video and may later carry a "FILE:" or "STREAM:" prefix; an empty value
        // means no disk URL is known yet.
        val videoSourceMarker = remember(msg) { mutableStateOf(msg.video) }
        val decryptVideoInFlight = remember(msg) { mutableStateOf(false) }
        val decryptVideoError = remember(msg) { mutableStateOf(false) }
        val decryptMediaProgressLoaded = remember(msg) { mutableLongStateOf(0L) }
        val decryptMediaProgressTotal = remember(msg) { mutableLongStateOf(0L) }

        val hasDiskVideoUrl = videoSourceMarker.value.isNotEmpty()
        val hasVideoId = msg.videoId.isNotEmpty() || msg.mediaVideoId.isNotEmpty()
        // videoId wins; mediaVideoId is used only when videoId is empty.
        val metaVideoId = msg.videoId.ifEmpty { msg.mediaVideoId }

        val fileVideoPath = videoSourceMarker.value.takeIf { it.startsWith("FILE:") }?.removePrefix("FILE:")
        DisposableEffect(msg.id, fileVideoPath) { onDispose { } }

        // Restarts whenever the in-flight flag flips, so each new decrypt attempt gets its own
        // reset timer.
        LaunchedEffect(decryptVideoInFlight.value) {
            DelayedFlagReset(
                resetKey = decryptVideoInFlight.value,
                setFlag = { decryptVideoInFlight.value = it },
                onTimeout = { decryptVideoError.value = false }
            )
        }

        // Превью из текущего источника видео; без него используется постер сообщения
        val livePreviewState = remember(msg.id, videoSourceMarker.value) { mutableStateOf<VideoPreview?>(null) }
        // Reloads the frame when the source changes or the bubble-preview mode toggles; the state
        // above is also re-created on a source change, so a stale frame is dropped.
        LaunchedEffect(videoSourceMarker.value, bubblePreview) {
            StateLoadCoroutine(appContext, livePreviewState, videoSourceMarker, bubblePreview)
        }
        // The poster is requested only while no source marker is set.
        val livePreview = VideoPosters.rememberVideoPoster(msg, videoSourceMarker.value.isEmpty(), bubblePreview)
        // A frame from the live source takes priority over the poster, for both the image and the
        // time value.
        val displayPreview: Bitmap? = livePreviewState.value?.frame ?: livePreview?.frame
        val previewSeconds: Long? = livePreviewState.value?.durationMs ?: livePreview?.timestamp

        videoInlinePreview(
            livePreview = displayPreview,
            livePreviewSeconds = previewSeconds,
            inlineDownloading = decryptVideoInFlight.value,
            inlineError = decryptVideoError.value,
            downloadLoaded = decryptMediaProgressLoaded.longValue,
            downloadTotal = decryptMediaProgressTotal.longValue,
            bubbleCorner = previewCorner,
            previewMeter = previewMeter,
            onEffect = VideoEffectCallback(
                hasDiskVideoUrl = hasDiskVideoUrl,
                onAction = onAction,
                message = msg,
                hasVideoId = hasVideoId,
                decryptMediaBytesToCache = decryptMediaBytesToCache,
                metaVideoId = metaVideoId,
                videoSourceMarker = videoSourceMarker,
                fullScreenOpen = fullScreenOpen,
                decryptVideoInFlight = decryptVideoInFlight,
                decryptVideoError = decryptVideoError,
                decryptMediaProgressLoaded = decryptMediaProgressLoaded,
                decryptMediaProgressTotal = decryptMediaProgressTotal,
            )
        )

        // Caption is hidden for the "[видео]" text and for locked media, so the caption never
        // repeats that text.
        if (msg.text.isNotEmpty() && msg.text != "[видео]" && !isLockedMediaMessage(msg)) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = msg.text,
                modifier = Modifier.padding(horizontal = 2.dp),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                lineHeight = 19.sp
            )
        }

        if (fullScreenOpen.value) {
            // Локальный файл передаётся как путь целиком, иначе — URL потока
            val playbackPath = when {
                videoSourceMarker.value.startsWith("FILE:") -> ""
                videoSourceMarker.value.startsWith("STREAM:") -> videoSourceMarker.value.removePrefix("STREAM:")
                msg.videoStreamUrl.isNotEmpty() && baseUrl.isNotEmpty() ->
                    (baseUrl + msg.videoStreamUrl)
                else -> ""
            }
            // Exactly one of the two is non-empty in practice: an empty server URL makes the raw
            // marker the local path.
            videoPlayerDialog(
                videoPath = if (playbackPath.isEmpty()) videoSourceMarker.value else "",
                serverUrl = playbackPath,
                messageId = msg.id,
                context = appContext,
                onDismiss = { fullScreenOpen.value = false }
            )
        }

        // Without a meter the bubble needs its own bottom spacing.
        if (previewMeter == null) {
            Spacer(modifier = Modifier.height(6.dp))
        }
    }

}
