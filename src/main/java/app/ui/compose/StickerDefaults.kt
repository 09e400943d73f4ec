/*
 * Renders chat message pieces in Jetpack Compose: video sticker thumbnails, view-once cards,
 * inline and round video messages, link-aware text, an emoji picker, and a text bubble that flips
 * on long press to show its back side. Video sources travel as plain strings: a "FILE:" path, a
 * "STREAM:" URL, or Base64 bytes. The frame helpers turn these into bitmaps with
 * MediaMetadataRetriever, going through a temporary cache file when needed. The round video bubble
 * keeps its playback flags, times, URI and ExoPlayer in remembered holders keyed on the message
 * id. It hands those same holders to separate helper objects for loading, listening, polling and
 * tap handling, so each effect reacts to the others' writes. MessageBubble chooses between the
 * back side, the detailed column and the decorated column; the detailed column lays out reply,
 * attachment, text with hidden spans, link preview, footnote and reactions in that order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Base64
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.modifier.roundedClip
import su.garrotec.R
import su.garrotec.viewmodel.Message
import app.ui.compose.AppTheme
import app.ui.compose.AppTheme.Palette
import app.ui.compose.AppTheme.Spacing
import androidx.compose.foundation.border
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import ui.chat.NeonPalette
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.internal.ComposableLambda
import ui.chat.rememberVideoPoster
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Brush
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import ui.chat.HiddenTextUtils
import ui.chat.SpoilerText
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import app.ui.compose.MessageContent.Companion.VideoMessageEdgeProgress
import app.ui.compose.MessageContent.Companion.getStateFlag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import app.settings.AppSettings
import app.ui.arrowhint.BackgroundEffect
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.graphicsLayer
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import su.garrotec.viewmodel.MessageTransport
import app.ui.compose.Layouts
import app.ui.compose.ChatFormatter
import app.ui.compose.NodeHelpers
import app.ui.compose.Layouts.ComposeHelpers

/**
 * Declares no fields of its own; state lives in the MutableState holders that callers pass in or
 * that the composables remember, so its members can be called in any order.
 */
object StickerDefaults {

    /**
     * Shows the cropped video frame in a rounded box or, until the frame arrives, a faint white
     * wash with a small spinner. Any non-null value the producer sets is cast to Bitmap, so
     * produceStateLambda must set only a Bitmap or leave the state null. The play badge is
     * composed last in the Box, so it sits on top in both states.
     */
    @Composable
    @Suppress("FunctionName", "CyclomaticComplexMethod", "LongMethod", "UNCHECKED_CAST", "ProduceStateDoesNotAssignValue")
    fun VideoStickerThumb(data: String, modifier: Modifier) {
        val ctx = LocalContext.current
        // The thumbnail is produced again whenever data changes; produceStateLambda reads the frame
        // of a video URL or of the Base64 data on the IO dispatcher.
        val bmpState by produceState<Any?>(initialValue = null, data) { produceStateLambda(data, ctx) }

        // roundedClip on the outer box gives the image and the placeholder the same 14dp corners;
        // the matchParentSize children take whatever size the caller's modifier sets.
        Box(modifier = modifier.roundedClip(14.dp), contentAlignment = Alignment.Center) {
            if (bmpState != null) {
                Image(
                    bitmap = (bmpState as Bitmap).asImageBitmap(),
                    contentDescription = "Видеостикер",
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.White.copy(alpha = 0.06f))
                )
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = AppTheme.Palette.primary,
                    strokeWidth = 2.dp
                )
            }
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp)
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.55f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(14.dp)
                )
            }
        }
    }

    /** Пузырь одноразового просмотра (не показываем содержимое). */
    @Composable
    fun ViewOnceBubble(
        message: Message,
        outgoing: Boolean,
        onOpen: () -> Unit
    ) {
        // Once burned, the message is the burn's card and pill (ViewOnceBurn.kt).
        if (message.viewOnceBurned) {
            // The return keeps the burned case from also drawing the unopened card below it.
            ChatStateHolder.ViewOnceBurnedBubble(message, outgoing)
            return
        }
        // hasVideo is false only when all four fields are blank; any single non-blank one, even a
        // stream URL alone, marks the message as video for ViewOnceBubbleContent.
        val hasVideo = message.video.isNotBlank() ||
            message.videoId.isNotBlank() ||
            message.mediaVideoId.isNotBlank() ||
            message.videoStreamUrl.isNotBlank()
        // Outgoing cards take a fixed orange accent and incoming ones the theme's primary; the
        // border reuses that accent at 78% alpha over a fixed dark background that does not follow
        // the theme.
        val accent = if (outgoing) Color(0xFFFF8A54) else AppTheme.Palette.primary
        val background = Color(0xFF0E1622)
        val border = BorderStroke(1.dp, accent.copy(alpha = 0.78f))

        // Only incoming cards get a click handler, so the sender cannot open their own view-once
        // message from here; the width stays between 220dp and 310dp whatever the content.
        Surface(
            shape = RoundedCornerShape(22.dp),
            color = background,
            border = border,
            shadowElevation = 5.dp,
            modifier = Modifier
                .widthIn(min = 220.dp, max = 310.dp)
                .then(if (!outgoing) Modifier.clickable(onClick = onOpen) else Modifier)
        ) {
            // The bubble's body piece: the frosted «1» badge, what opening does (or, on my own
            // message, that it was sent for one view) and the chevron while it can be opened.
            ViewOnceBubbleContent(accent, outgoing, hasVideo)()
        }
    }

    /**
     * Forwards every argument unchanged and in the same order to messageBackSide, adding nothing
     * of its own.
     */
    @Composable
    fun RenderMessageVideoWithDefaults(
        message: Message,
        outgoing: Boolean,
        meId: Long,
        onDelete: () -> Unit,
        onReport: () -> Unit,
        onForward: () -> Unit,
        onRetractOnce: () -> Unit,
        onSave: () -> Unit
    ) {
        messageBackSide(
            message,
            outgoing,
            meId,
            onDelete,
            onReport,
            onForward,
            onRetractOnce,
            onSave
        )
    }

    /**
     * Pass-through to ViewOnceBubble with the same three arguments.
     */
    @Composable
    fun ViewOnceBubbleDefault(
        message: Message,
        outgoing: Boolean,
        onOpen: () -> Unit
    ) {
        ViewOnceBubble(message = message, outgoing = outgoing, onOpen = onOpen)
    }

    /**
     * Returns one frame of a video given either as "FILE:" plus a path or as Base64-encoded bytes.
     * A blank string gives null before any work is done, and runCatching turns any exception on
     * the way into null as well. Base64 input is first written to a temporary .mp4 in the cache
     * directory, because the retriever here is always given a file path.
     */
    fun extractVideoThumbnail(ctx: Context, videoBase64: String): Bitmap? {
        if (videoBase64.isBlank()) return null
        return runCatching {
            // A "FILE:" path that is not an existing regular file leaves localFile null, so the
            // code then tries the whole string, prefix included, as Base64.
            val isLocal = videoBase64.startsWith("FILE:")
            val localFile = if (isLocal) {
                val path = videoBase64.removePrefix("FILE:")
                File(path).takeIf { it.isFile }
            } else null

            val file = localFile ?: run {
                // createTempFile picks a fresh unique name on each call, so two thumbnails being
                // extracted at the same time never share a file.
                val temp = File.createTempFile("vexa_video_thumb_", ".mp4", ctx.cacheDir)
                try {
                    val bytes = Base64.decode(videoBase64, Base64.DEFAULT)
                    temp.writeBytes(bytes)
                } catch (e: Throwable) {
                    runCatching { temp.delete() }
                    throw e
                }
                temp
            }

            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.absolutePath)
                // Asks for the sync frame nearest 800,000 µs (0.8 s in); if none comes back, a
                // second try takes the closest frame at time 0.
                retriever.getFrameAtTime(
                    800_000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                ) ?: retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)
            } finally {
                // Runs after success and failure alike; release errors are swallowed, so a frame
                // already obtained is still returned.
                runCatching { retriever.release() }
                // Only the temporary copy is removed; a caller-supplied file is left in place.
                if (localFile == null) runCatching { file.delete() }
            }
        }.getOrNull()
    }

    // Helpers for reading media metadata and video URLs, formatting durations,
    // and drawing small back-side labels.

        fun extractFrameBitmap(streamUrl: String): Bitmap? {
            // Reads a frame straight from a remote video URL; a blank URL gives null without
            // creating a retriever, and the same two-step frame lookup as above is used.
            if (streamUrl.isBlank()) return null
            return runCatching {
                MediaMetadataRetriever().run {
                    try {
                        // The header map travels with the network request that setDataSource
                        // makes; a failing connection throws, and runCatching turns that into
                        // null.
                        setDataSource(streamUrl, hashMapOf("User-Agent" to "SampleApp-Android"))
                        // Falls back to the closest frame at the start when no sync frame is found.
                        getFrameAtTime(800_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                            ?: getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST)
                    } finally {
                        runCatching { release() }
                    }
                }
            }.getOrNull()
        }

        /**
         * The caller's block must point the retriever at a source, for example with setDataSource.
         * The duration metadata is a millisecond count held as text and is then parsed to Long. A
         * missing key, a non-numeric value, or any exception thrown by the block gives null, and
         * the retriever is released in every case.
         */
        fun extractDurationMs(block: (MediaMetadataRetriever) -> Unit): Long? {
            return runCatching {
                MediaMetadataRetriever().run {
                    try {
                        block(this)
                        extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                    } finally {
                        runCatching { release() }
                    }
                }
            }.getOrNull()
        }

        /**
         * Turns milliseconds into "m:ss" or "h:mm:ss", truncating to whole seconds. For 3,725,400
         * ms: 3725 s, so h = 1, m = 2, s = 5, giving "1:02:05"; 65,000 ms gives "1:05". Null,
         * zero, negative, or anything under 1000 ms gives an empty string, which the callers below
         * replace with "0:00".
         */
        fun formatDuration(durationMs: Long?): String {
            val totalSeconds = (durationMs ?: 0L) / 1000L
            if (totalSeconds <= 0L) return ""
            val h = totalSeconds / 3600L
            val m = (totalSeconds % 3600L) / 60L
            val s = totalSeconds % 60L
            return when {
                h > 0L -> "%d:%02d:%02d".format(h, m, s)
                else -> "%d:%02d".format(m, s)
            }
        }

        /**
         * Builds the neon palette from the theme accents and remembers it only while primary and
         * tertiary stay the same. The mint, sand, rose and lilac accents are read inside the
         * remember block, so a change to them alone keeps the old palette until one of the two
         * keys changes.
         */
        @Composable
        fun neonPalette(): NeonPalette {
            val primary = AppColors.ThemeAccents.primary
            val tertiary = AppColors.ThemeAccents.tertiary
            return remember(primary, tertiary) {
                val mint = AppColors.ThemeAccents.accentMint
                NeonPalette(
                    edge = AppColors.ThemeAccents.primary,
                    corner = AppColors.ThemeAccents.tertiary,
                    core = mint.copy(alpha = 0.72f),
                    highlight = mint.copy(alpha = 0.96f),
                    glow = AppColors.ThemeAccents.primary.copy(alpha = 0.14f),
                    outerGlow = AppColors.ThemeAccents.primary.copy(alpha = 0.55f),
                    flame = AppColors.ThemeAccents.accentSand,
                    ember = AppColors.ThemeAccents.accentRose,
                    night = AppColors.ThemeAccents.accentLilac,
                )
            }
        }

        /**
         * A small pill button. clip comes before background, border and clickable, so the fill,
         * the outline and the touch ripple all follow the 10dp corners. padding comes last, so the
         * whole padded area is tappable.
         */
        @Composable
        fun BackAction(
            text: String,
            color: Color,
            onClick: () -> Unit,
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(color.copy(alpha = 0.22f))
                    .border(1.dp, color.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                    .clickable(onClick = onClick)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        /**
         * One label–value line: the fixed 78dp label width lines values up in a column across
         * lines, and Top alignment keeps a wrapping value's first line level with its label.
         */
        @Composable
        fun BackLine(
            label: String,
            value: String,
        ) {
            Row(
                modifier = Modifier.padding(vertical = 1.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = label,
                    modifier = Modifier.width(78.dp),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 11.sp,
                )
                Text(
                    text = value,
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 11.sp,
                )
            }
        }



    /**
     * The row is fixed at 296dp wide, applied on top of the caller's modifier. The restartable
     * call with ContentInvoker lets this row recompose by itself with the same current value,
     * callback and modifier.
     */
    @Composable
    @NonRestartableComposable
    fun quickReactionRow(
        modifier: Modifier,
        current: String,
        onPick: (String) -> Unit
    ) = currentComposer.restartable(1025467556, ContentInvoker(current, onPick, modifier, 0, 1) as (Composer, Int) -> Unit) {
        ui.chat.NeonQuickReactionRow(current, garrotecNeonPalette(), onPick, modifier.width(296.dp))
    }

    @Composable
    fun reactionBar(
        reactions: Map<String, Int>,
        myReaction: String,
        isOutgoing: Boolean,
        onReact: (String) -> Unit
    ) {
        // A bare Modifier is passed, so the bar takes no sizing or padding from its caller.
        ui.chat.NeonReactionBar(reactions, myReaction, isOutgoing, garrotecNeonPalette(), onReact, Modifier)
    }

    /**
     * Draws an ordinary, non-note video: an inline preview, an optional caption, and a full-screen
     * player dialog while fullScreenOpen is set. The holders below are keyed on msg, so a
     * different message value starts them afresh. videoSourceMarker begins as msg.video and from
     * then on is the source the preview and the dialog read; it is handed to VideoEffectCallback
     * along with the other holders.
     */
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
        // Round video notes are drawn by VideoMessageBubble instead; for them this composable
        // draws nothing.
        if (msg.isVideoMessage) return
        // With all three source fields empty, the bubble is still drawn when the text is exactly
        // the placeholder "[видео]"; any other text means there is no video, and nothing is drawn.
        if (
            msg.video.isEmpty() &&
            msg.videoId.isEmpty() &&
            msg.mediaVideoId.isEmpty() &&
            msg.text != "[видео]"
        ) return

        val appContext = LocalContext.current
        // The six holders survive recomposition and are dropped when msg changes. They are the
        // full-screen flag, the current source string, the in-flight and error flags, and the
        // loaded and total progress counts shown by the preview.
        val fullScreenOpen = remember(msg) { mutableStateOf(false) }
        val videoSourceMarker = remember(msg) { mutableStateOf(msg.video) }
        val decryptVideoInFlight = remember(msg) { mutableStateOf(false) }
        val decryptVideoError = remember(msg) { mutableStateOf(false) }
        val decryptMediaProgressLoaded = remember(msg) { mutableLongStateOf(0L) }
        val decryptMediaProgressTotal = remember(msg) { mutableLongStateOf(0L) }

        // Reads the current source marker rather than msg.video, so a source filled in after the
        // message arrived counts here.
        val hasDiskVideoUrl = videoSourceMarker.value.isNotEmpty()
        val hasVideoId = msg.videoId.isNotEmpty() || msg.mediaVideoId.isNotEmpty()
        // videoId wins when both ids are set; otherwise mediaVideoId is used, which may itself be
        // empty.
        val metaVideoId = msg.videoId.ifEmpty { msg.mediaVideoId }

        val fileVideoPath = videoSourceMarker.value.takeIf { it.startsWith("FILE:") }?.removePrefix("FILE:")
        DisposableEffect(msg.id, fileVideoPath) { onDispose { } }

        // Restarts on every change of the in-flight flag, cancelling the previous run of
        // DelayedFlagReset before the new one begins.
        LaunchedEffect(decryptVideoInFlight.value) {
            DelayedFlagReset(decryptVideoInFlight, decryptVideoError).resetAfterDelay()
        }

        // Превью из текущего источника видео; без него используется постер сообщения
        val livePreviewState = remember(msg.id, videoSourceMarker.value) { mutableStateOf<VideoPreview?>(null) }
        // Reruns when the source string or bubblePreview changes. livePreviewState is keyed on
        // msg.id and the source, so a new source starts from null and the poster shows until a new
        // frame is set.
        LaunchedEffect(videoSourceMarker.value, bubblePreview) {
            stateLoadCoroutine(appContext, livePreviewState, videoSourceMarker, bubblePreview)
        }
        // The second argument is true only while no source string is held.
        val livePreview = rememberVideoPoster(msg, videoSourceMarker.value.isEmpty(), bubblePreview)
        // A frame read from the current source takes precedence over the poster. The time value
        // follows the same order: the live state's durationMs comes before the poster's timestamp.
        val displayPreview: Bitmap? = livePreviewState.value?.frame ?: livePreview?.frame
        val previewSeconds: Long? = livePreviewState.value?.durationMs ?: livePreview?.timestamp

        // The preview receives plain values for display, while VideoEffectCallback receives the
        // mutable holders themselves, so whatever it writes to them shows up here on the next
        // recomposition.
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

        // The caption is skipped when it is empty, when it is only the placeholder, or when
        // isLockedMediaMessage holds for the message.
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
            // videoBase64 carries the marker only when playbackPath is empty, and the path itself
            // travels in the mimeType parameter. Dismissing clears fullScreenOpen, which drops the
            // dialog on the next recomposition.
            VideoPlayerDialog(
                videoBase64 = if (playbackPath.isEmpty()) videoSourceMarker.value else "",
                mimeType = playbackPath,
                messageId = msg.id,
                ctx = appContext,
                onDismiss = { fullScreenOpen.value = false }
            )
        }

        // Without a meter below it, a 6dp gap separates the bubble from what follows.
        if (previewMeter == null) {
            Spacer(modifier = Modifier.height(6.dp))
        }
    }


    /**
     * Draws a round video note that grows while in use: a sender label or live pill, then
     * ExpandingVideoMessage with its overlay. Every holder is keyed on msg.id, so recomposing with
     * an updated message keeps playback going. The source string, URI, player and flags are shared
     * by the effects below, which react to one another's writes. A tap sets flags or creates the
     * player, the loader resolves the URI, and the reset effect loads it; the listener and the
     * poller then feed times and flags back.
     */
    @Composable
    fun VideoMessageBubble(
        msg: Message,
        isOutgoing: Boolean,
        baseUrl: String,
        peerName: String,
        onAction: (String, String, LongStateSetter, pelvivel.ComposeCallbacks) -> Unit,
        onClick: (Message) -> Unit,
        showMediaTimestamp: Boolean,
    ) {
        // Only notes with at least one of videoId, mediaVideoId or video set are drawn; ordinary
        // videos go through regularVideoBubble instead.
        if (!msg.isVideoMessage || (msg.videoId.isEmpty() && msg.mediaVideoId.isEmpty() && msg.video.isEmpty())) return
        val context = LocalContext.current
        // Starts as msg.video but is kept by this bubble afterwards: because it is keyed on
        // msg.id, a later msg with a different video field does not replace it.
        val videoState = remember(msg.id) { mutableStateOf(msg.video) }
        val autoPlayRequested = remember(msg.id) { mutableStateOf(false) }
        val controlsVisible = remember(msg.id) { mutableStateOf(false) }
        val positionMs = remember(msg.id) { mutableLongStateOf(0L) }
        val durationMs = remember(msg.id) { mutableLongStateOf(0L) }
        val isBuffering = remember(msg.id) { mutableStateOf(false) }
        val isPreparing = remember(msg.id) { mutableStateOf(false) }
        val isEnded = remember(msg.id) { mutableStateOf(false) }
        // Width-to-height ratio reported by the player once the video size is known.
        val videoAspectRatio = remember(msg.id) { mutableStateOf<Float?>(null) }
        val replayRequested = remember(msg.id) { mutableStateOf(false) }
        val bufferedPositionMs = remember(msg.id) { mutableLongStateOf(0L) }
        val lastKnownDurationMs = remember(msg.id) { mutableLongStateOf(0L) }
        // hasLiveSource is true when the note has an id to fetch by; messageVideoId prefers
        // videoId over mediaVideoId, as regularVideoBubble does.
        val hasLiveSource = msg.videoId.isNotEmpty() || msg.mediaVideoId.isNotEmpty()
        val messageVideoId = msg.videoId.ifEmpty { msg.mediaVideoId }
        // Outgoing notes use a fixed label instead of the peer's name.
        val senderLabel = if (isOutgoing) "\u0412\u044b" else peerName
        val fileSourcePath = videoState.value.takeIf { it.startsWith("FILE:") }?.removePrefix("FILE:")

        DisposableEffect(msg.id, fileSourcePath) {
            onDispose {
            }
        }

        // Runs only when autoPlayRequested changes. If playback was requested while the controls
        // show and neither a replay nor buffering is under way, the controls are hidden.
        LaunchedEffect(autoPlayRequested.value) {
            if (autoPlayRequested.value && controlsVisible.value && !replayRequested.value && !isBuffering.value) {
                controlsVisible.value = false
            }
        }

        val isFilePath = videoState.value.isEmpty()
        val poster = ui.chat.rememberVideoPoster(
            message = msg,
            isCloud = isFilePath,
            isMine = showMediaTimestamp,
        )
        // Reset to null whenever the source string changes, so a frame from an earlier source is
        // never shown for a new one.
        val previewFrame = remember(msg.id, videoState.value) { mutableStateOf<Bitmap?>(null) }

        // A "FILE:" note gives its first frame, a Base64 one its frame through a cache file; a
        // "STREAM:" note has none (the poster stands in) (loadMessageBitmapJob).
        LaunchedEffect(msg.id, videoState.value) {
            loadMessageBitmapJob(context, previewFrame, videoState, false)
        }

        // The temporary file behind a Base64 source (the loader piece writes it), deleted when the
        // bubble leaves.
        val downloadedFile = remember(msg.id) { mutableStateOf<File?>(null) }
        val fileUri = remember(msg.id) { mutableStateOf<android.net.Uri?>(null) }
        // Null until something stores a player here, for example getOrCreatePlayer; any such write
        // restarts every effect keyed on exoPlayer.value.
        val exoPlayer = remember(msg.id) {
            mutableStateOf<ExoPlayer?>(null)
        }

        // Once a player exists, the source string (FILE:, STREAM: or Base64) becomes the playable
        // URI (AttachmentLoader2 through VideoUriResolver); a source that can't be read shows the
        // controls again and stops the spinner.
        LaunchedEffect(msg.id, videoState.value, exoPlayer.value) {
            AttachmentLoader2(exoPlayer, downloadedFile, fileUri, videoState, context, controlsVisible, autoPlayRequested, isBuffering)(this)
        }

        // Keyed on msg.id alone, so this cleanup runs once per id, not on every source change. The
        // holder is nulled after FileDeleter2 runs, so nothing keeps pointing at the removed file.
        DisposableEffect(msg.id) {
            onDispose {
                FileDeleter2(downloadedFile.value).run()
                downloadedFile.value = null
            }
        }

        // Reads the shared highlighted-message state, so this bubble recomposes whenever any
        // message becomes highlighted, and the effect below reruns with the new value.
        val activeVideoId = MessageHighlight.highlightedMessage.value
        // Another message took over playback: this one pauses (ReleasePlayer).
        LaunchedEffect(activeVideoId) {
            releasePlayer(activeVideoId, msg, isBuffering, exoPlayer, controlsVisible)
        }

        // The player's events drive the bubble's flags (VideoPlayerListener); a new player or the
        // bubble leaving removes the listener and releases the player (MediaCleanup).
        DisposableEffect(exoPlayer.value) {
            // When there is no player, all playback flags and times are reset on entering this
            // branch (not on leaving it, which is the moment a tap has just created the player and
            // set them). A player later set to null therefore leaves no stale progress or spinner.
            val activePlayer = exoPlayer.value ?: return@DisposableEffect run {
                lastKnownDurationMs.longValue = 0L
                bufferedPositionMs.longValue = 0L
                controlsVisible.value = false
                isBuffering.value = false
                isPreparing.value = false
                isEnded.value = false
                replayRequested.value = false
                onDispose { }
            }
            // The listener, added here and removed with the player's release on leaving, is
            // ScreenActions (kind 1).
            ScreenActions(exoPlayer, msg, isPreparing, bufferedPositionMs, lastKnownDurationMs, isEnded, isBuffering, replayRequested, videoAspectRatio, controlsVisible).invoke(this) as androidx.compose.runtime.DisposableEffectResult
        }

        // A new URI is loaded into the player; a pending start (the spinner of a tap that waited
        // for the source) plays it at once (PlayerResetEffect).
        LaunchedEffect(fileUri.value) {
            PlayerResetEffect(exoPlayer, fileUri, autoPlayRequested, controlsVisible, isPreparing, isBuffering).run()
        }

        // Polls the position and length while the note plays (pollPlaybackPosition).
        LaunchedEffect(getStateFlag(isBuffering), exoPlayer.value) {
            // A change of the flag or of the player cancels this loop and starts a new one, so at
            // most one poller runs per bubble.
            pollPlaybackPosition(isBuffering, exoPlayer, lastKnownDurationMs, bufferedPositionMs)
        }

        // Progress is lastKnownDurationMs divided by bufferedPositionMs, clamped to 0..1, and it
        // stays 0 while the divisor is 0, so there is never a division by zero. For example, 3,000
        // and 12,000 give 0.25.
        val animationProgress = if (bufferedPositionMs.longValue > 0L) {
            (lastKnownDurationMs.longValue.toFloat() / bufferedPositionMs.longValue.toFloat()).coerceIn(0f, 1f)
        } else {
            0f
        }
        // Both badges fall back to "0:00" when formatDuration returns empty; for example, a
        // lastKnownDurationMs of 65,000 gives "1:05".
        val badgeSeconds = formatDuration(lastKnownDurationMs.longValue).ifEmpty { "0:00" }
        val maxDuration = formatDuration(bufferedPositionMs.longValue).ifEmpty { "0:00" }

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = if (isOutgoing) Alignment.End else Alignment.Start,
        ) {
            // While isBuffering is set, the plain label is swapped for a gradient pill with a
            // white dot; incoming notes append the sender's name to its text.
            if (isBuffering.value) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 3.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(brush = Brush.horizontalGradient(listOf(Color(0xFFFF4FA3), Color(0xFF8A5CFF))))
                        .padding(horizontal = 9.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(Color.White),
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = if (isOutgoing) "\u0412\u044b \u0432 \u043a\u0440\u0443\u0436\u043a\u0435" else "\u0421\u0435\u0439\u0447\u0430\u0441 \u0433\u043e\u0432\u043e\u0440\u0438\u0442 \u00b7 ${senderLabel}",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            } else {
                // Otherwise only the sender label shows, in the primary colour for your own notes
                // and in rose for others.
                Text(
                    text = senderLabel,
                    color = if (isOutgoing) AppTheme.Palette.primaryState.copy(alpha = 0.85f) else AppTheme.Palette.accentRose,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                )
            }

            // The placeholder effect is shown only when neither the poster nor a frame from the
            // source exists yet.
            val showPlaceholder = poster == null && previewFrame.value == null
            // The player's reported ratio wins. Until it is known, the poster's frame is used, or
            // else the source frame, skipping zero-sized bitmaps. A 1280×720 frame gives 1.78;
            // with nothing known the scale is null, and ExpandingVideoMessage treats it as 1.
            val aspectRatio = videoAspectRatio.value ?: (poster?.frame ?: previewFrame.value)
                ?.takeIf { it.width > 0 && it.height > 0 }
                ?.let { it.width.toFloat() / it.height }

            // isBuffering drives the compact flag and isPreparing the playing flag. The overlay
            // receives the same holders, so its controls read the flags that this bubble's effects
            // write.
            ExpandingVideoMessage(
                isOutgoing = isOutgoing,
                isCompact = isBuffering.value,
                isPlaying = isPreparing.value,
                progress = animationProgress,
                onPlayPause = {
                    VideoPlaybackToggleFn(
                        message = msg,
                        hasLiveSource = hasLiveSource,
                        onAction = onAction,
                        messageVideoId = messageVideoId,
                        autoPlayRequested = autoPlayRequested,
                        replayRequested = replayRequested,
                        controlsVisible = controlsVisible,
                        isEnded = isEnded,
                        context = context,
                        isBuffering = isBuffering,
                        isPreparing = isPreparing,
                        positionMs = positionMs,
                        durationMs = durationMs,
                        lastKnownDurationMs = lastKnownDurationMs,
                        fileUri = fileUri,
                        exoPlayer = exoPlayer,
                        videoState = videoState,
                    )
                },
                showProgress = showPlaceholder,
                scale = aspectRatio,
                videoContent = { VideoMessageOverlay(isOutgoing, isBuffering, poster, fileUri, exoPlayer, previewFrame, autoPlayRequested, isEnded, positionMs, durationMs, controlsVisible, bufferedPositionMs, maxDuration, badgeSeconds).invoke(this, currentComposer, 0) },
            )

            Spacer(modifier = Modifier.height(4.dp))
        }
    }

    /** [app.ui.compose.ExpandingVideoMessage], for Java callers. */
    @JvmStatic
    @Composable
    fun ExpandingVideoMessage(
        isOutgoing: Boolean,
        isCompact: Boolean,
        isPlaying: Boolean,
        progress: Float,
        onPlayPause: () -> Unit,
        showProgress: Boolean,
        scale: Float?,
        videoContent: @Composable BoxScope.() -> Unit,
    ) = app.ui.compose.ExpandingVideoMessage(isOutgoing, isCompact, isPlaying, progress, onPlayPause, showProgress, scale, videoContent)

    /** A sticker pack's chip in the pack row, labelled with the pack's [preview] (StickerPackViews.kt). */
    @JvmStatic
    @Composable
    fun StickerPackChip(preview: String, selected: Boolean, onClick: () -> Unit) =
        app.ui.compose.StickerPackChip(preview, selected, onClick)

    /**
     * Returns the existing player, or else builds one on the application context rather than the
     * caller's context. A new player repeats nothing, plays at full volume, and is stored in
     * playerState before it is returned, so the next call gets the same instance. The added
     * listener is empty and reacts to no event.
     */
    fun getOrCreatePlayer(context: Context, playerState: MutableState<ExoPlayer?>): ExoPlayer {
        return playerState.value ?: ExoPlayer.Builder(context.applicationContext).build().also {
            it.addListener(object : Player.Listener {})
            it.repeatMode = Player.REPEAT_MODE_OFF
            it.volume = 1f
            playerState.value = it
        }
    }

    fun updateFlag(flag: MutableState<Boolean>, value: Boolean) {
        flag.value = value
    }

    /** A tap on a collapsed video note: the note's states handed to [VideoPlaybackToggle], which plays, pauses or loads it. */
    fun VideoPlaybackToggleFn(
        message: Message,
        hasLiveSource: Boolean,
        onAction: ((String, String, LongStateSetter, pelvivel.ComposeCallbacks) -> Unit)?,
        messageVideoId: String,
        autoPlayRequested: MutableState<Boolean>,
        replayRequested: MutableState<Boolean>,
        controlsVisible: MutableState<Boolean>,
        isEnded: MutableState<Boolean>,
        context: Context,
        isBuffering: MutableState<Boolean>,
        isPreparing: MutableState<Boolean>,
        positionMs: androidx.compose.runtime.MutableLongState,
        durationMs: androidx.compose.runtime.MutableLongState,
        lastKnownDurationMs: androidx.compose.runtime.MutableLongState,
        fileUri: MutableState<Uri?>,
        exoPlayer: MutableState<ExoPlayer?>,
        videoState: MutableState<String>,
    ) = VideoPlaybackToggle(
        message, hasLiveSource, onAction, messageVideoId, isPreparing, isBuffering, exoPlayer, controlsVisible, fileUri,
        context, replayRequested, isEnded, positionMs, autoPlayRequested, videoState, lastKnownDurationMs, durationMs,
    ).invoke()

}

/**
 * Shows text with tappable http and https links. Each link run is underlined in the primary colour
 * and tagged "URL". A tap looks for an annotation covering the tapped offset and calls onOpen with
 * that link's text. Text without links is drawn as a plain Text whose line height is 1.3 times the
 * font size, the same as in the linked case.
 */
@Composable
@androidx.compose.runtime.NonRestartableComposable
@JvmName("ClickableUrlText")
fun ClickableUrlText(
    text: String,
    color: Color,
    fontSize: TextUnit,
    onOpen: (String) -> Unit,
) = currentComposer.restartable(1356013962, ComposableWrapper(text, color.value.toLong(), fontSize.packedValue, onOpen, 0, 0) as (Composer, Int) -> Unit) {
    // Текст со спойлером рисуется отдельно, без разбора ссылок.
    if (HiddenTextUtils.containsHiddenMarkup(text)) {
        SpoilerText(text, color, fontSize)
        return@restartable
    }
    val urlRegex = Regex("https?://\\S+")
    val matches = urlRegex.findAll(text).toList()
    if (matches.isEmpty()) {
        Text(
            text,
            color = color,
            fontSize = fontSize,
            lineHeight = fontSize * 1.3f,
        )
        return@restartable
    }
    val annotated = buildAnnotatedString {
        var lastEnd = 0
        // Walks the matches in order, appending the plain gap before each one. For a 20-character
        // text with one match at 4..12, it appends 0..3, then the link 4..12, then 13..19 after
        // the loop.
        for (m in matches) {
            if (m.range.first > lastEnd) append(text.substring(lastEnd, m.range.first))
            pushStringAnnotation(tag = "URL", annotation = m.value)
            withStyle(
                SpanStyle(
                    color = AppTheme.Palette.primaryState,
                    textDecoration = TextDecoration.Underline,
                )
            ) { append(m.value) }
            // pop closes the annotation, so only the link's own characters carry it.
            pop()
            // range.last is inclusive, hence the +1 to get the exclusive start of the next gap.
            lastEnd = m.range.last + 1
        }
        if (lastEnd < text.length) append(text.substring(lastEnd))
    }
    // Явно задаём цвет/размер основного текста.
    ClickableText(
        text = annotated,
        style = TextStyle(color = color, fontSize = fontSize, lineHeight = fontSize * 1.3f),
        onClick = { offset ->
            annotated.getStringAnnotations("URL", offset, offset)
                .firstOrNull()
                ?.let { ann -> onOpen(ann.item) }
        },
    )
}

// Поп-ап выбора эмодзи.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EmojiPickerPopup(current: String, onPick: (String) -> Unit, onClose: () -> Unit) {
    // The card is 300dp wide whatever its content, with a 16dp shadow.
    Surface(
        modifier = Modifier.width(300.dp).padding(4.dp),
        shape = RoundedCornerShape(20.dp),
        color = AppTheme.Palette.surface,
        shadowElevation = 16.dp,
    ) {
        // Starts from an empty list, so the "Часто" section stays hidden until the flow emits
        // something.
        val recents by recentsFlow().collectAsState(initial = emptyList())
        Column(modifier = Modifier.padding(vertical = 4.dp)) {
            if (recents.isNotEmpty()) {
                Text(
                    "Часто",
                    modifier = Modifier.padding(horizontal = Spacing.sm, vertical = Spacing.xs),
                    color = AppTheme.Palette.lightText,
                    fontSize = LightTextSize.small,
                )
                FlowRow(modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp)) {
                    // Recents are sorted by their emoji string, reversed, and capped at 24. Inside
                    // a horizontal scroll the flow row gets unbounded width, so the items stay on
                    // one scrolling line.
                    recents.sortedBy { it.key }.reversed().take(24).forEach { r ->
                        Text(
                            r.key,
                            modifier = Modifier.clickable { onPick(r.key) }.padding(6.dp),
                            fontSize = LightTextSize.hint,
                        )
                    }
                }
            }
            // All the reactions in one grid, with «Снять реакцию» while one is set (EmojiPickerContent).
            EmojiPickerContent(current, onPick)()
        }
    }
}

// Expanding video message: animates the size, corner radius and elevation of a video note, draws its
// wave and play button, and hosts the video content.
@Composable
fun ExpandingVideoMessage(
    isOutgoing: Boolean,
    isCompact: Boolean,
    isPlaying: Boolean,
    progress: Float,
    onPlayPause: () -> Unit,
    showProgress: Boolean,
    scale: Float?,
    videoContent: @Composable BoxScope.() -> Unit,
// Recomposed alone, the note runs again with the same arguments (ComposableCallWrapper); its video
// content is a composable lambda.
) = currentComposer.restartable(-398466517, ComposableCallWrapper(isOutgoing, isCompact, isPlaying, progress, onPlayPause, showProgress, scale, videoContent as ComposableLambda, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // A note counts as expanded only while it is compact and not playing; every animation below
    // follows this one flag through updateTransition.
    val expanded = isCompact && !isPlaying
    // The aspect ratio is clamped to 0.45..2.2, and a missing one counts as square.
    val safeScale = (scale ?: 1f).coerceIn(0.45f, 2.2f)
    // Landscape notes keep a fixed width; portrait notes keep a capped height.
    val targetWidth = if (safeScale >= 1f) 296.dp else ((240f / safeScale).coerceAtMost(420f) * safeScale).dp
    // Landscape notes are 296dp wide and portrait notes are at most 420dp tall. A ratio of 1.78
    // gives 296×166dp. A ratio of 0.75 gives 240/0.75 = 320, so 240×320dp. A ratio of 0.5 gives
    // 480, capped to 420, so 210×420dp. A ratio of 1 gives 296×296dp.
    val targetHeight = if (safeScale >= 1f) (296f / safeScale).dp else (240f / safeScale).coerceAtMost(420f).dp
    // Collapsed, the note is 164×164 with 82dp corners, half its side, which makes it a circle.
    // Its size springs with light damping, while the corners and the elevation ease over 280 ms
    // and 220 ms.
    val transition = updateTransition(expanded, label = "video_message_expansion")
    val width by transition.animateDp(
        transitionSpec = { spring(dampingRatio = 0.82f, stiffness = Spring.StiffnessMediumLow) },
        label = "video_width",
    ) { isExpanded ->
        if (isExpanded) targetWidth else 164.dp
    }
    val height by transition.animateDp(
        transitionSpec = { spring(dampingRatio = 0.82f, stiffness = Spring.StiffnessMediumLow) },
        label = "video_height",
    ) { isExpanded ->
        if (isExpanded) targetHeight else 164.dp
    }
    val cornerRadiusState = transition.animateDp(
        transitionSpec = { tween(280) },
        label = "video_corner_radius",
    ) { isExpanded ->
        if (isExpanded) 26.dp else 82.dp
    }
    val cornerRadius by cornerRadiusState
    val elevation by transition.animateDp(
        transitionSpec = { tween(220) },
        label = "video_elevation",
    ) { isExpanded ->
        if (isExpanded) 12.dp else 5.dp
    }
    val shape = RoundedCornerShape(cornerRadius)
    val interactionSource = remember { MutableInteractionSource() }
    val accent = Color(if (isOutgoing) 0xFF00E5FF else 0xFF7DB7FF)
    // Read here and passed to the drawer by value; its change is one of the remember keys below,
    // so toggling it builds a new drawer.
    val reduceMotion = AppSettings.reduceMotion
    val presenceTransition = rememberInfiniteTransition(label = "videoNotePresence")
    // A value from 0 to 1 that repeats forever: once per 1.4 s when compact and 2.8 s otherwise,
    // with linear easing.
    val waveState = presenceTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            tween(
                durationMillis = if (isCompact) 1400 else 2800,
                easing = LinearEasing,
            ),
        ),
        label = "videoNoteWave",
    )
    // The outer box spans the row and pushes the note to the end for outgoing messages and to the
    // start for incoming ones.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 6.dp),
        contentAlignment = if (isOutgoing) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Box(
            modifier = Modifier
                .width(width)
                .height(height)
                .drawBehind(
                    remember(isCompact, reduceMotion.value, cornerRadiusState, waveState, accent) {
                        // Keyed on the State objects for the corner radius and the wave, not on
                        // their current values, so animation frames don't build a new drawer; the
                        // drawer receives the states themselves rather than snapshots.
                        PulseGlowDrawer(isCompact, reduceMotion.value, accent, cornerRadiusState, waveState)
                    }
                )
                .shadow(elevation, shape, clip = false)
                .clip(shape)
                .background(AppColors.ThemeAccents.accentGrayAlt),
            contentAlignment = Alignment.Center,
        ) {
            // Composition order sets the stacking: video, edge progress, the optional effect, a
            // full-size transparent tap layer and, on top, the play button, which has no click
            // handler of its own. A tap anywhere therefore reaches onPlayPause.
            videoContent()
            VideoMessageEdgeProgress(progress, cornerRadius.value, accent, !isCompact)
            // The effect shows only on a note that is not compact and has neither a poster nor a
            // frame yet.
            if (!isCompact && !expanded && showProgress) {
                Canvas(modifier = Modifier.matchParentSize()) {
                    BackgroundEffect(accent.value.toLong(), 4).invoke(this)
                }
            }
            // indication = null removes the ripple; the remembered interaction source stays the
            // same across recompositions.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onPlayPause,
                    ),
            )
            // The play button shows whenever the note is not compact.
            if (!isCompact) {
                Box(
                    modifier = Modifier
                        .size(if (expanded) 62.dp else 58.dp)
                        .background(Color.Black.copy(alpha = 0.52f), CircleShape)
                        .border(
                            2.dp,
                            Brush.sweepGradient(
                                listOf(
                                    accent,
                                    Color(0xFF8A5CFF),
                                    Color(0xFFFF4FA3),
                                    accent,
                                ),
                            ),
                            CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = "\u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0441\u0442\u0438",
                        modifier = Modifier.size(if (expanded) 36.dp else 34.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}

/**
 * A text bubble that flips around on long press. The angle animates to 180°, and once it passes
 * 90°, the moment the bubble is edge-on, the back side replaces the front. A plain tap calls
 * onClick. When terminal is false the decorated column is shown on both faces and no back side
 * appears.
 */
@Composable fun MessageBubble(
    message: Message, isMine: Boolean, isHighlighted: Boolean = false,
    onReplyClick: (() -> Unit)? = null,
    onImageClick: ((String) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    terminal: Boolean = true,
    onCopy: (() -> Unit)? = null,
    onReply: (() -> Unit)? = null,
    onReact: ((String) -> Unit)? = null,
    onCorrect: (() -> Unit)? = null,
    onAi: (() -> Unit)? = null,
    onToggleStar: (() -> Unit)? = null,
) {
    val ctx = LocalContext.current
    // A 10dp gap above every bubble.
    Layouts.ComposeHelpers.verticalSpacer(10)
    // Not keyed, so the flip state lasts as long as this call site stays in composition.
    var flipped by remember { mutableStateOf(false) }
    val rotation by animateFloatAsState(targetValue = if (flipped) 180f else 0f, label = "bubbleFlip")
    val showBack = rotation > 90f
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp),
        contentAlignment = if (isMine) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // Реверберация под прогретым пузырём — только над обоями, не на ретро
        if (!isMine && AppTheme.isLighthouseWarm)
            GpuEffectDefaults.Reverb(
                Modifier
                    .widthIn(max = 300.dp)
                    .fillMaxHeight()
            )
        Column(
            Modifier.widthIn(max = 300.dp).graphicsLayer {
                rotationY = rotation
                // Scaling the camera distance by density keeps the depth of the 3D turn the same
                // across screen densities.
                cameraDistance = 12f * density
            }
        ) {
            Box(
                Modifier
                    .clip(RoundedCornerShape(18.dp, 18.dp, 18.dp, 6.dp))
                    .background(
                        if (isMine) AppTheme.luminousOutgoingBubble else Palette.surfaceContainerHigh
                    )
                    .combinedClickable(
                        onClick = { onClick?.invoke() },
                        onLongClick = { flipped = !flipped }
                    )
            ) {
                if (showBack && terminal)
                    // The back side's react slot receives onToggleStar, so its heart button stars
                    // the message. A missing onCopy becomes a no-op, because the back always shows
                    // a copy button. Tapping the back flips it over again.
                    MessageBackSide(message, isMine, bubbleInk(isMine), { flipped = !flipped }, onReply, onCopy ?: {}, onToggleStar, onAi)
                else if (terminal)
                DetailedMessageColumn(
                    message = message,
                    isMine = isMine,
                    isHighlighted = isHighlighted,
                    onReplyClick = onReplyClick,
                    onImageClick = onImageClick,
                    showTransport = true,
                    onCopy = onCopy,
                    onReply = onReply,
                    onReact = onReact,
                    onCorrect = onCorrect,
                    onAi = onAi,
                )
                else
                    DecoratedMessageColumn(
                        message = message,
                        isMine = isMine,
                        isHighlighted = isHighlighted,
                        onReplyClick = onReplyClick,
                        onImageClick = onImageClick,
                        actions = if (isMine) MessageActions(
                            onCorrect = onCorrect,
                            onReply = onReply,
                            onCopy = onCopy,
                        ) else MessageActions(
                            onReply = onReply,
                            onReact = onReact,
                            onCopy = onCopy,
                        ),
                        showTransport = true,
                        isStarred = message.isStarred,
                        isSystem = message.isSystem,
                        isBot = message.senderId == app.ui.compose.AiBot.SYSTEM_BOT_HANDLE,
                        onToggleStar = onToggleStar,
                        onAi = onAi,
                    )
            }
        }
    }
}

/** Оборот пузыря: время отправки, статус, путь доставки, правка, длина текста и действия. */
@Composable
@NonRestartableComposable
@JvmName("MessageBackSide") fun MessageBackSide(
    message: Message, isMine: Boolean, color: Color,
    onClick: () -> Unit, onReply: (() -> Unit)?,
    onCopy: () -> Unit, onReact: (() -> Unit)?, onAi: (() -> Unit)?,
) = currentComposer.restartable(-457193405, ComposeCallWrapper(message, isMine, color.value.toLong(), onClick, onReply, onCopy, onReact, onAi, 0) as (Composer, Int) -> Unit) {
    // Instant.parse accepts ISO-8601 instants such as a UTC string ending in Z. Any parse or
    // format failure yields an empty string, and the "Отправлено" line then falls back to
    // formatTimeOfDay. The month is spelled out in Russian, the time is shown in the device's
    // zone, and the value is recomputed only when the timestamp changes.
    val full = remember(message.timestamp) { runCatching { DateTimeFormatter.ofPattern("d MMMM, HH:mm:ss", Locale("ru")).withZone(ZoneId.systemDefault()).format(Instant.parse(message.timestamp)) }.getOrDefault("") }
    // Counts words by splitting on runs of whitespace and dropping blank pieces: "  hi there "
    // splits into "", "hi", "there", "" and gives 2.
    val length = remember(message.text) { message.text.split(Regex("\\s+")).count { it.isNotBlank() } }
    // A tap anywhere on the back calls onClick, which flips the bubble back over.
    Column(
        Modifier
            // Оборот показывается в повёрнутом пузыре, поэтому разворачиваем его обратно
            .graphicsLayer { rotationY = 180f }
            .widthIn(min = 196.dp)
            .clickable(onClick = onClick)
    ) {
        Text(
            "Оборот сообщения", color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(4.dp))
        BackLine("Отправлено", full.ifBlank { ChatFormatter.formatTimeOfDay(message.timestamp) })
        // The status line is shown only for your own messages; a read message adds " в " and the
        // time when formatTimeOfDay returns something for readAt.
        if (isMine) BackLine("Статус",
            if (message.isRead)
                ComposeHelpers.labelWithDetail(
                    "прочитано",
                    ChatFormatter.formatTimeOfDay(message.readAt).let { if (it.isNotEmpty()) " в $it" else "" },
                )
            else "ещё не прочитано")
        // Used as an expression, this when must cover every transport value, so adding a new
        // transport fails to compile until a route label is added here.
        val route = when (message.transport) {
            su.garrotec.viewmodel.MessageTransport.SERVER -> "через сервер Garrotec"
            su.garrotec.viewmodel.MessageTransport.IMAP   -> "через почту"
            su.garrotec.viewmodel.MessageTransport.MESH   -> "напрямую, без интернета"
        }
        BackLine("Путь", route)
        if (message.isEdited) BackLine("Правка", "сообщение изменено")
        // Shows the character count next to the word count from above; a text that is empty or all
        // whitespace shows no length line.
        if (message.text.isNotBlank()) BackLine("Длина", "${message.text.length} знаков · $length сл.")
        Layouts.ComposeHelpers.verticalSpacer(8)
        // Copy is always offered, while reply, react and AI appear only when their callbacks are
        // given. Because this function is declared outside StickerDefaults, BackAction and
        // BackLine here resolve to the private top-level versions at the end of the file.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            if (onReply != null) BackAction("↩ Ответить", color, onReply)
            BackAction("⧉ Копировать", color, onCopy)
            if (onReact != null) BackAction("❤️", color, onReact)
            if (onAi != null) BackAction("✦ AI", color, onAi)
        }
        Spacer(Modifier.height(4.dp))
        Text("касание — перевернуть обратно", color = Color.White.copy(alpha = 0.38f), fontSize = 9.sp)
    }
}

/** Полное тело сообщения (ответ→вложение→текст→превью ссылки) + метки и реакции. */
@Composable private fun DetailedMessageColumn(
    message: Message,
    isMine: Boolean,
    isHighlighted: Boolean,
    onReplyClick: (() -> Unit)?,
    onImageClick: ((String) -> Unit)?,
    showTransport: Boolean,
    onCopy: (() -> Unit)?,
    onReply: (() -> Unit)?,
    onReact: ((String) -> Unit)?,
    onCorrect: (() -> Unit)?,
    onAi: (() -> Unit)?,
) {
    val context = LocalContext.current
    // One ink colour, chosen by message direction, is used by every text and icon below.
    val inkColor = bubbleInk(isMine)
    ComposeHelpers.ComposeWrapper.column(
        modifier = Modifier.clip(RoundedCornerShape(14.dp))
            .then(if (isHighlighted) Modifier.border(2.dp, Palette.getPrimaryDim(), RoundedCornerShape(14.dp)) else Modifier)
            .padding(12.dp)
    ) {
        // The quote block appears only when replyToText is set, and it is tappable only when
        // onReplyClick is given; the sender name falls back to "Ответ".
        message.replyToText?.let { replyText ->
            ComposeHelpers.ComposeWrapper.row(
                modifier = Modifier.clip(RoundedCornerShape(6.dp))
                    .background(if (isMine) Color.White.copy(alpha = 0.12f) else Color.Black.copy(alpha = 0.07f))
                    .then(if (onReplyClick != null) Modifier.clickable { onReplyClick() } else Modifier)
                    .padding(start = 0.dp, end = 8.dp, top = 5.dp, bottom = 5.dp)
            ) {
                ComposeLaunch.box(
                    modifier = Modifier.width(2.5.dp).height(42.dp).background(Palette.getPrimaryDim())
                ) { }
                ComposeHelpers.ComposeWrapper.column(modifier = Modifier.padding(start = 7.dp)) {
                    Text(message.replyToSender ?: "Ответ", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Palette.getPrimaryDim())
                    Text(replyText, fontSize = 10.sp, color = inkColor.copy(alpha = 0.70f), maxLines = 2)
                }
            }
            Layouts.ComposeHelpers.verticalSpacer(6)
        }
        // The attachment path's prefix picks the renderer: a rich payload, an inline data:image
        // URI, or an http(s) link; any other path draws nothing.
        message.attachmentPath?.let { path ->
            val attachmentOverlay = run {
                // attachmentOverlay stays null when no id is found, when nothing comes back for
                // that id, or when the overlay is blank.
                val attachmentId = NodeHelpers.NodeHelpers.b(path, "(attachment|image):([0-9a-f]{32})")
                    ?.getOrNull(2)
                val attachment = attachmentId?.let(context.contentResolver::attachment)
                attachment?.let(::bubbleOverlay)?.takeIf(String::isNotBlank)
            }
            // Only http paths get a kind. The stored attachment's overlay comes first; otherwise
            // one is worked out from the file name, which is the last path segment without its
            // query, so ".../clip.mp4?x=1" gives "clip.mp4".
            val mime = if (path.startsWith("http")) attachmentOverlay ?: bubbleOverlay(path.substringAfterLast('/').substringBefore('?')) else null
            when {
                path.startsWith("garrotec://rich/") -> {
                    val payload = RichCodec.decode(path.substringAfter("garrotec://rich/"))
                    // A payload that does not decode still shows a paperclip and "Attachment", so
                    // the message is not left blank.
                    if (payload != null) {
                        ComposeHelpers.ComposeWrapper.column(modifier = Modifier.padding(vertical = 2.dp)) {
                            RichMessage(
                                payload = payload,
                                inkColor = inkColor,
                                onImageClick = onImageClick ?: {},
                                onQuote = null,
                            )
                        }
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("📎 ", color = inkColor)
                            Text("Attachment", color = inkColor, fontSize = 12.sp)
                        }
                    }
                }
                path.startsWith("data:image/") -> {
                    // A tap passes the whole data URI to onImageClick.
                    ComposeHelpers.ComposeWrapper.image(painter = rememberBase64Image(path), contentDescription = "Фото", modifier = Modifier.fillMaxWidth().widthIn(max = 240.dp).clip(RoundedCornerShape(12.dp)).clickable { onImageClick?.invoke(path) })
                }
                path.startsWith("http") -> {
                    ComposeHelpers.ComposeWrapper.column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        // Only the kind "image" shows the picture; audio, video and anything else,
                        // including a null kind, show an icon with a label.
                        if (mime?.mediaKind == "image")
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                ComposeHelpers.ComposeWrapper.image(painter = rememberGravatarImage(path), contentDescription = "Изображение", modifier = Modifier.fillMaxWidth().widthIn(max = 240.dp).clip(RoundedCornerShape(12.dp)).clickable { onImageClick?.invoke(path) })
                            }
                        else
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                val (icon, label) = when (mime?.mediaKind) {
                                    "audio" -> Icons.Outlined.Mic to "Audio"
                                    "video" -> Icons.Outlined.PlayArrow to "Видео"
                                    else -> androidx.compose.material.icons.Icons.Default.Description to "Вложение"
                                }
                                Icon(icon, contentDescription = null, tint = inkColor, modifier = Modifier.requiredSize(20.dp))
                                Layouts.ComposeHelpers.horizontalSpacer(8)
                                Text(label, color = inkColor, fontSize = 12.sp)
                            }
                    }
                }
            }
        }
        if (message.text.isNotEmpty()) {
            // MessageMeta.decode separates the text to show from an optional metadata string,
            // which is drawn below as link chips.
            val (displayText, metaEncoded) = MessageMeta.decode(message.text)
            val displayWithLinks = formatMarkdownWithLinks(displayText, inkColor)
            // Matches either a bare "||" or a "/r/…/r/" span, across line breaks. The markers are
            // dropped and only the inner text is kept, so "a /r/b/r/ c" becomes "a ", a hidden
            // "b", and " c". A bare "||" has an empty group and adds an empty span.
            val blurRegex = Regex("""\|\||/r/(.+?)/r/""", RegexOption.DOT_MATCHES_ALL)
            var hasBlur = false
            // Each entry is the start offset of a revealed span, kept for as long as this column
            // stays in composition.
            var revealedIndices by remember { mutableStateOf(setOf<Int>()) }
            val encrypted = EncryptionStandard.isEncrypted(displayText)
            val annotated = buildAnnotatedString {
                var lastIdx = 0
                blurRegex.findAll(displayText).forEach { m ->
                    val before = displayWithLinks.subSequence(lastIdx, m.range.first)
                    // Offsets come from displayText but are used to slice displayWithLinks, so
                    // formatMarkdownWithLinks must keep the text's length and character positions.
                    append(before)
                    hasBlur = true
                    pushStringAnnotation("blur", m.groupValues[1])
                    // length here is the builder's length right after pushStringAnnotation, which
                    // equals the span's annotation start. That is the same number a tap stores in
                    // revealedIndices, so a revealed span loses its cover. Hidden spans are white
                    // on gray, or plain ink on a transparent background when the text is
                    // encrypted.
                    withStyle(if (length in revealedIndices) SpanStyle() else SpanStyle(background = if (encrypted) Color.Transparent else Color.Gray, color = if (encrypted) inkColor else Color.White)) {
                        append(m.groupValues[1])
                    }
                    pop()
                    lastIdx = m.range.last + 1
                }
                if (lastIdx < displayText.length) append(displayWithLinks.subSequence(lastIdx, displayText.length))
            }
            if (hasBlur) {
                AppBasicText(annotated, color = inkColor, fontSize = 14.sp, onClick = { offset ->
                    val ann = annotated.getStringAnnotations("blur", offset, offset).firstOrNull()
                    if (ann != null) {
                        val idx = ann.start
                        // Tapping a hidden span toggles it: its start offset is added to or
                        // removed from the set, and the annotated text is rebuilt with the new
                        // set.
                        revealedIndices = if (idx in revealedIndices) revealedIndices - idx else revealedIndices + idx
                    }
                })
            } else {
                AppBasicText(if (encrypted) annotated else displayWithLinks, color = inkColor, fontSize = 14.sp)
            }
            // The small mono "зашифровано" tag needs both encrypted text and the cipher font
            // setting.
            if (encrypted && AppTheme.typography.isCipherFont)
                Text("зашифровано", color = inkColor.copy(alpha = 0.58f), fontSize = 7.sp,
                    fontFamily = AppTypography.mono, fontWeight = FontWeight.Bold,
                    letterSpacing = 0.7.sp, modifier = Modifier.padding(top = 2.dp))
            // The metadata is comma-separated "label:target" pairs. Blank entries are dropped and
            // the first four are kept before the pair check, so a malformed entry still uses one
            // of the four slots. limit = 2 keeps any colons inside the target. A tap opens the
            // target with ACTION_VIEW, and any failure, such as no app to handle it, is swallowed.
            metaEncoded?.let { meta ->
                meta.split(",").filter { it.isNotBlank() }.take(4).forEach { kv ->
                    val parts = kv.split(":", limit = 2)
                    if (parts.size == 2) ComposeLaunch.box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { runCatching { context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(parts[1]))) } }
                    ) { Text(parts[0], color = Palette.getPrimaryDim(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold) }
                }
            }
        }
        // Link metadata is remembered per URL, and no card is drawn when linkPreviewMeta returns
        // null.
        message.linkPreviewUrl?.let { url ->
            val preview = remember(url) { url.linkPreviewMeta() }
            if (preview != null) {
                Layouts.ComposeHelpers.verticalSpacer(4)
                // Tapping the card opens the URL through the activity helper, falling back to an
                // ACTION_VIEW intent when activityFromContext, or the call made on its result,
                // yields null.
                ComposeHelpers.ComposeWrapper.column(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Palette.surfaceContainerHigh)
                        .clickable { context.activityFromContext()?.openChromeTab(url) ?: context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))) }
                ) {
                    if (preview.imageUrl != null) {
                        // The image URL goes through resolveServerUrl before loading; the image is
                        // cropped to a 120dp band with only its top corners rounded to match the
                        // card.
                        val resolvedUrl = resolveServerUrl(preview.imageUrl)
                        ComposeHelpers.ComposeWrapper.image(
                            painter = coil.compose.rememberAsyncImagePainter(
                                model = resolvedUrl, contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                            ),
                            contentDescription = "Preview",
                            modifier = Modifier.fillMaxWidth().height(120.dp)
                                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)),
                        )
                    }
                    Column(modifier = Modifier.padding(10.dp)) {
                        Text(preview.title, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = inkColor)
                        Text(preview.host, fontSize = 11.sp, color = inkColor.copy(alpha = 0.55f))
                    }
                }
            }
        }
        Layouts.ComposeHelpers.verticalSpacer(4)
        // The footnote row receives the same callbacks as the column and sits below the content
        // and above the reactions.
        MessageFootnoteRow(
            message = message,
            isMine = isMine,
            inkColor = inkColor,
            onCopy = onCopy,
            onReply = onReply,
            onReact = onReact,
            onCorrect = onCorrect,
            onAi = onAi,
        )
        // reactions maps each emoji to a count; the number is shown only from 2 up, so a single
        // reaction shows just its emoji.
        if (message.reactions.isNotEmpty()) {
            val groupedReactions = message.reactions
            ComposeHelpers.ComposeWrapper.row(modifier = Modifier.padding(top = 4.dp)) {
                groupedReactions.forEach { (emoji, reactions) ->
                    Layouts.ComposeHelpers.horizontalSpacer(4)
                    Box(modifier = Modifier.clip(RoundedCornerShape(12.dp))) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(emoji, fontSize = 12.sp)
                            if (reactions >= 2) {
                                Layouts.ComposeHelpers.horizontalSpacer(2)
                                Text(reactions.toString(), fontSize = 9.sp, color = Palette.getSecondaryDim())
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The back side's action: the label alone in the given colour with 4dp corners and padding, and no
 * background or border, unlike the pill in StickerDefaults.
 */
@Composable private fun BackAction(
    label: String, color: Color, onClick: () -> Unit,
) {
    Text(label, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clip(RoundedCornerShape(4.dp))
            .clickable { onClick() }
            .padding(horizontal = 8.dp, vertical = 5.dp))
}

/**
 * The label is drawn as 7sp bold mono capitals in a fixed 78dp column, and the value as 9sp text
 * cut off after one line.
 */
@Composable private fun BackLine(label: String, value: String) {
    ComposeHelpers.ComposeWrapper.row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            label.uppercase(),
            fontSize = 7.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppTypography.mono,
            color = Palette.textSecondary,
            modifier = Modifier.width(78.dp),
        )
        Text(value, fontSize = 9.sp, maxLines = 1)
    }
}
