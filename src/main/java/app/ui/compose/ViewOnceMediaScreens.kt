/*
 * Shows view-once chat media full screen: a photo with a countdown badge, a video that downloads
 * to a file and then plays, and a dialog that holds the shared state for a glass-shatter close
 * animation over the media. The dialog keeps viewed, started, finished and ready flags per message
 * and hands them, with one animation value and one coroutine scope, to the viewer content and to
 * the close action. startShatter reads the same flags and runs the animation only once the media
 * has been viewed, then reports it consumed. The photo and video screens load their media through
 * producers keyed on the message id and move from a loading state to showing the media.
 */
@file:JvmName("ViewOnceMediaScreens")

package app.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import su.garrotec.R
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

@Composable
@JvmName("glassShatter")
fun GlassShatter(progress: Float, bitmap: ImageBitmap) {
    // The bitmap is cut into tiles a seventh of its width wide
    val tileSize = bitmap.width / 7
    // The draw lambda is remembered on progress, bitmap and tile size, so each new animation
    // progress value builds a new drawer; with a 700 px wide bitmap, tileSize is 100, and a bitmap
    // narrower than 7 px gives 0.
    Canvas(
        modifier = Modifier.fillMaxSize(),
        onDraw = remember(progress, bitmap, tileSize) { GlassShatterDrawer(progress, bitmap, tileSize) }
    )
}

@Composable
@JvmName("viewOnceMediaViewer")
fun ViewOnceMediaViewer(
    message: Message,
    vm: GarrotecViewModel,
    onConsumed: () -> Unit,
    onCloseWithoutConsume: () -> Unit
) {
    // Any one of the four video fields being non-blank marks the message as video; a message with
    // all four blank is handled as non-video.
    val isVideo = message.video.isNotBlank() || message.videoId.isNotBlank() ||
        message.mediaVideoId.isNotBlank() || message.videoStreamUrl.isNotBlank()
    val scope = rememberCoroutineScope()
    // Remembered without a key, so the same animation value is kept when a different message is
    // passed in, while the flags below are keyed on the message and go back to false.
    val shatterProgress = remember { Animatable(0f) }
    val crackBitmap = ImageBitmap.imageResource(R.drawable.view_once_crack)

    val viewed = remember(message) { mutableStateOf(false) }
    val shatterStarted = remember(message) { mutableStateOf(false) }
    val shatterFinished = remember(message) { mutableStateOf(false) }
    val mediaReady = remember(message) { mutableStateOf(false) }

    // Rebuilt whenever a callback, flag or the scope changes, so the back handler never calls an
    // outdated close action.
    val closeAction = remember(
        onConsumed, viewed, shatterStarted, shatterFinished, scope, shatterProgress, onCloseWithoutConsume
    ) {
        ConditionalAction2(
            onCloseWithoutConsume, viewed, scope, shatterStarted, shatterFinished, shatterProgress, onConsumed, 0
        ) as () -> Unit
    }
    BackHandler(onBack = closeAction)

    // With back press and outside taps both off, the dialog window does not close on its own, and
    // the non-default width with decorFitsSystemWindows off lets the content span the whole
    // screen, including behind the system bars.
    Dialog(
        onDismissRequest = remember { DismissRequestAction(15) },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // The content gets the same state objects as the close action, so changes made on either
        // side are seen by both.
        ViewOnceMediaViewerContent(
            shatterProgress,
            crackBitmap,
            viewed,
            shatterStarted,
            shatterFinished,
            scope,
            onConsumed,
            onCloseWithoutConsume,
            isVideo,
            message,
            vm,
            mediaReady
        )(currentComposer, 0)
    }
}

// Starts the shatter animation once, only after the media has been viewed
@JvmName("triggerDismissAnimation")
fun startShatter(
    scope: CoroutineScope,
    viewed: MutableState<Boolean>,
    shatterStarted: MutableState<Boolean>,
    shatterFinished: MutableState<Boolean>,
    shatterProgress: Animatable<Float, AnimationVector1D>,
    onConsumed: () -> Unit
) {
    // Calls before the media is viewed, and repeated calls once the animation has started or
    // finished, do nothing.
    if (viewed.value && !shatterStarted.value && !shatterFinished.value) {
        // The flag is set before the coroutine is launched, so a second call made before the
        // animation runs is already rejected by the check above.
        shatterStarted.value = true
        scope.launch { AnimateThenCallbackCoroutine(shatterProgress, onConsumed, shatterFinished) }
    }
}

@Composable
@JvmName("viewOncePhoto")
@androidx.compose.runtime.NonRestartableComposable
fun ViewOncePhoto(
    message: Message,
    model: GarrotecViewModel,
    onConsumed: () -> Unit,
    onCancelled: () -> Unit,
    onClose: () -> Unit
) = androidx.compose.runtime.currentComposer.restartable(-1046473205, MessageActionContent(message, model, onConsumed, onCancelled, onClose, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // The state starts as IdleState and the loader restarts whenever message.id changes.
    val loadedImage = produceState<BitmapState>(IdleState, message.id, ChatPhotoLoader(model, message))
    val imageState by loadedImage

    // Starts at 10 and goes back to 10 for each new message; the badge below shows this value.
    val remaining = remember(message) { mutableIntStateOf(10) }
    // AutoHideCountdown: a photo that can't be had reports it (onCancelled); a ready one is marked
    // seen (onConsumed), counts down and then closes (onClose). Leaving earlier cancels the count.
    LaunchedEffect(imageState) { AutoHideCountdown(onCancelled, onConsumed, onClose, loadedImage, remaining).run() }

    // Idle shows a spinner, an unavailable bitmap draws nothing, and only a ready bitmap shows the
    // image and badge.
    when (imageState) {
        IdleState -> {
            CircularProgressIndicator(color = Color(0xFF21D7F3))
        }

        BitmapUnavailable -> Unit
        is ReadyBitmap -> {
            val bitmap = (imageState as ReadyBitmap).bitmap.asImageBitmap()
            Image(
                bitmap = bitmap,
                contentDescription = "Одноразовое фото",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            Box(
                modifier = Modifier
                    .padding(22.dp)
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.55f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = remaining.value.toString(),
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
@JvmName("viewOnceVideo")
@androidx.compose.runtime.NonRestartableComposable
fun ViewOnceVideo(
    message: Message,
    model: GarrotecViewModel,
    onConsumed: () -> Unit,
    onCancelled: () -> Unit,
    onClose: () -> Unit
) = androidx.compose.runtime.currentComposer.restartable(-1046473204, MessageActionContent(message, model, onConsumed, onCancelled, onClose, 0, 1) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // Stays empty until the download sets a path; both player creation and the choice of screen
    // below depend on it.
    val filePath = remember(message) { mutableStateOf("") }
    val videoLoadedBytes = remember(message) { mutableStateOf(0L) }
    val videoTotalBytes = remember(message) { mutableStateOf(0L) }
    val videoPlaying = remember(message) { mutableStateOf(false) }
    val videoError = remember(message) { mutableStateOf(false) }
    val videoLoading = remember(message) { mutableStateOf(false) }

    // Prefers videoId and falls back to mediaVideoId only when videoId is blank.
    val videoId = message.videoId.ifBlank { message.mediaVideoId }
    val context = LocalContext.current

    // Restarted for each new message id and fills in the byte counters, the file path or the error
    // flag.
    LaunchedEffect(
        message.id,
        MediaLoadCoroutine(model, message, videoId, videoLoadedBytes, videoTotalBytes, onCancelled, filePath, videoError)
    )

    // A player exists only once a path is set, and a new one is built when the path or message id
    // changes.
    val player: ExoPlayer? = remember(message.id, filePath.value) {
        if (filePath.value.isBlank()) return@remember null
        // Built on the application context so the player does not keep a reference to the screen's
        // context.
        ExoPlayer.Builder(context.applicationContext)
            .build()
            .apply {
                // Passing true lets the player handle audio focus for movie audio.
                setAudioAttributes(androidx.media3.common.AudioAttributes.Builder().setContentType(androidx.media3.common.C.AUDIO_CONTENT_TYPE_MOVIE).build(), true)
                // Repeat mode 0 is off, so the video plays once.
                repeatMode = 0
                volume = 1.0f
            }
    }

    // The disposal part of this effect runs each time the player or path changes and when the
    // screen leaves composition.
    DisposableEffect(
        player,
        filePath.value,
        ChannelLambda(player, filePath, onConsumed, videoPlaying, onClose, videoLoading, onCancelled, videoError, context) as (androidx.compose.runtime.DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult
    )

    LaunchedEffect(player, filePath.value, PlayerLoadEffect(player, onCancelled, filePath, videoError))

    if (filePath.value.isBlank()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            CircularProgressIndicator(color = Color(0xFF21D7F3))
            Spacer(Modifier.height(14.dp))
            // With 5242880 of 15728640 bytes loaded this gives 5.0 and 15.0 MB, shown as "5.0 /
            // 15.0 МБ"; take(4) keeps at most four characters, so 12.345678 shows as "12.3". With
            // no known total, the fixed loading text is shown instead.
            val progressText = if (videoTotalBytes.value > 0L) {
                val loadedMb = videoLoadedBytes.value / 1048576f
                val totalMb = videoTotalBytes.value / 1048576f
                "${loadedMb.toString().take(4)} / ${totalMb.toString().take(4)} МБ"
            } else {
                "Загрузка защищённого видео"
            }
            Text(text = progressText, color = Color.White, fontSize = 13.sp)
        }
    } else if (!videoError.value) {
        // The player is null only while the path is blank, so here it is normally present; after
        // an error, nothing is drawn.
        if (player != null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The factory and update lambdas are remembered per player, so recomposition
                // reuses the same view setup until the player changes.
                AndroidView(
                    factory = remember(player) { PlayerViewFactory(player, 9) } as (android.content.Context) -> android.view.View,
                    modifier = Modifier.fillMaxSize(),
                    update = remember(player) { PlayerViewFactory(player, 10) } as (android.view.View) -> Unit
                )
                // The spinner stays over the video until playback is reported as started.
                if (!videoPlaying.value) {
                    CircularProgressIndicator(color = Color(0xFF21D7F3))
                }
            }
        }
    }
}
