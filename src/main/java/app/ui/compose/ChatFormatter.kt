/*
 * Builds the chat screen's Compose pieces and the text helpers behind them: a day separator, a
 * picker for disappearing-message times, a sheet that queues picked media with a caption before
 * sending, and a fullscreen video player. Message timestamps go through parseTimestamp first, as
 * epoch seconds or milliseconds, then through fixed patterns. dateKey reduces a timestamp to a day
 * key, and formatChatDate turns that key into "Сегодня", "Вчера" or a date. Day keys sit in a
 * process-wide cache, and formatters are held per thread; both are rebuilt when the default locale
 * changes. The video player decodes base64 video into a temp file that it owns and deletes when it
 * leaves composition.
 */
package app.ui.compose

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppColors
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Locale in force when dateKeyCache was last filled; dateKey clears the cache whenever the default
 * locale differs from it. Volatile so a change written on one thread is seen on others.
 */
@Volatile private var lastLocale: java.util.Locale? = null
/**
 * Tried in this order by formatTimeOfDay, and the first pattern that parses wins. Parsing needs
 * only a leading match, so text shaped like yyyy-MM-ddTHH:mm:ss.SSSZ fails the first pattern at
 * the 'T' and is then taken by the second. The milliseconds are ignored, which does not change the
 * HH:mm result.
 */
val dateFormatPatterns = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm")
val russianLocale: Locale = app.link.Locales.RUSSIAN
/**
 * Used with matches(), so all ten characters must fit four digits, dash, two digits, dash, two
 * digits.
 */
private val dateKeyRegex = Regex("\\d{4}-\\d{2}-\\d{2}")
/**
 * Maps a raw timestamp string to its day key, including the empty key for text that could not be
 * dated. A concurrent map, because callers on any thread share it.
 */
private val dateKeyCache = java.util.concurrent.ConcurrentHashMap<String, String>()
/**
 * One formatter set per thread, so no two threads ever parse or format with the same instances.
 */
private val dateFormatsCache = ThreadLocal<DateFormatters>()
/**
 * Draws an upper-cased label centred between two hairlines that fade out toward the outer edges.
 */
@Composable
fun DateSeparator(label: String) {
    // Nothing is emitted for a blank label, so callers can pass formatChatDate output straight in;
    // it is empty for timestamps that cannot be dated.
    if (label.isBlank()) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both lines take weight(1f), so they split the width left over by the label equally, and
        // the label stays centred whatever its length.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(Color.Transparent, Color.White.copy(alpha = 0.10f))
                    )
                )
        )
        // Upper-cased with the device's default locale rules.
        Text(
            text = label.uppercase(java.util.Locale.getDefault()),
            color = AppColors.ThemeAccents.accentRose,
            fontSize = 13.sp,
            letterSpacing = 3.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(Color.White.copy(alpha = 0.10f), Color.Transparent)
                    )
                )
        )
    }
}
/**
 * Offers fixed disappear-after times in a dialog and passes the chosen number of seconds to onSet.
 * Dismissing the dialog goes to onDismiss.
 */
@Composable
fun DisappearTimerDialog(
    currentSeconds: Int,
    onSet: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // Seconds paired with their labels, where 0 means off. formatSecondsLabel renders the same
    // values as "Выкл", "5с", "30с", "1мин", "1ч" and "1д".
    val options = listOf(
        0 to "Выкл",
        5 to "5 секунд",
        30 to "30 секунд",
        60 to "1 минута",
        3600 to "1 час",
        86400 to "1 день"
    )
    Dialog(
        onDismissRequest = onDismiss
    ) {
        DisappearTimerSurface(options, currentSeconds, onSet, onDismiss).invoke(currentComposer, 0)
    }
}
/**
 * Shows a bottom sheet over a dimmed backdrop with thumbnails of the queued media paths, buttons
 * to add more, a caption field and a send button. Removals only change the sheet's local copy of
 * the list. onSendAll receives that trimmed list together with the caption, and a tap on the
 * backdrop calls onCancel.
 */
@Composable
fun MediaQueueSheet(
    items: List<String>,
    onAddPhoto: () -> Unit,
    onAddVideo: () -> Unit,
    onSendAll: (List<String>, String) -> Unit,
    onCancel: () -> Unit
) {
    // The list is copied into local state, again whenever items changes (a photo or video added).
    var localUris by remember(items) { mutableStateOf(items) }
    // May be null. Every action below hides the keyboard first, so the caption's keyboard does not
    // stay up when a picker opens or the sheet closes.
    val keyboardController = androidx.compose.ui.platform.LocalSoftwareKeyboardController.current
    val baseNavBar = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val imeBar = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
    // The sheet clears whichever is taller, the navigation bar or the open keyboard, with 8dp as
    // the floor. Example: a 24dp bar and a 300dp keyboard give 300dp; no insets at all give 8dp.
    val bottomPad = maxOf(baseNavBar, imeBar).coerceAtLeast(8.dp)
    Box(modifier = Modifier.fillMaxSize()) {
        // Full-screen scrim with no ripple. It comes first in the Box, so the sheet is drawn on
        // top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.55f))
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {
                    keyboardController?.hide()
                    onCancel()
                }
        )
        Surface(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            color = AppColors.ThemeAccents.accentIndigo,
            shape = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp),
            shadowElevation = 24.dp
        ) {
            // Held as a state object, not just a delegate, because the same object is handed to
            // SearchFieldContent. It is remembered without a key, so the caption survives changes
            // to items, unlike localUris.
            val captionState = remember { mutableStateOf("") }
            var caption by captionState
            // Path of the thumbnail opened fullscreen, stored with a "FILE:" prefix; null means no
            // viewer is shown.
            var fullscreenImage by remember { mutableStateOf<String?>(null) }
            Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 16.dp + bottomPad)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "${localUris.size} ${pluralize(localUris.size, "медиа", "медиа", "медиа")}",
                        color = AppColors.Text,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    TextButton(onClick = { keyboardController?.hide(); onAddPhoto() }) {
                        Text("📷 Фото", color = AppColors.ThemeAccents.accentRose, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                    TextButton(onClick = { keyboardController?.hide(); onAddVideo() }) {
                        Text("🎬 Видео", color = AppColors.ThemeAccents.accentRose, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Up to three items share the row's width as equal squares; four or more switch to
                // a horizontally scrolling row of 80dp tiles. Example: two items each get half the
                // width minus half the 8dp gap.
                if (localUris.size <= 3) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        localUris.forEach { path ->
                            Box(modifier = Modifier.weight(1f).aspectRatio(1f).clip(RoundedCornerShape(10.dp))
                                .clickable { keyboardController?.hide(); fullscreenImage = "FILE:$path" }) {
                                AsyncImage(
                                    model = coil.request.ImageRequest.Builder(LocalContext.current)
                                        .data(path).crossfade(true).build(),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                                // Removal filters by value, so every entry equal to this path
                                // goes. Reassigning localUris recomposes the count, and dropping
                                // to three entries switches back to the fixed row.
                                IconButton(
                                    onClick = { keyboardController?.hide(); localUris = localUris.filter { it != path } },
                                    modifier = Modifier.align(Alignment.TopEnd).size(24.dp)
                                ) { Icon(Icons.Default.Close, null, tint = Color.White, modifier = Modifier.size(14.dp)) }
                            }
                        }
                    }
                } else {
                    androidx.compose.foundation.lazy.LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        contentPadding = PaddingValues(horizontal = 0.dp)
                    ) {
                        // The path itself is the item key, so the paths in the queue must be
                        // distinct.
                        this.items(localUris, key = { it }) { path ->
                            Box(modifier = Modifier.size(80.dp).clip(RoundedCornerShape(10.dp))
                                .clickable { keyboardController?.hide(); fullscreenImage = "FILE:$path" }) {
                                AsyncImage(
                                    model = coil.request.ImageRequest.Builder(LocalContext.current)
                                        .data(path).crossfade(true).build(),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                                IconButton(
                                    onClick = { keyboardController?.hide(); localUris = localUris.filter { it != path } },
                                    modifier = Modifier.align(Alignment.TopEnd).size(22.dp)
                                ) { Icon(Icons.Default.Close, null, tint = Color.White, modifier = Modifier.size(13.dp)) }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))
                // The caption is capped at 2048 characters. An edit that would exceed the cap is
                // dropped whole rather than cut, so a paste that would bring the text to 2050
                // leaves it unchanged.
                androidx.compose.foundation.text.BasicTextField(
                    value = caption,
                    onValueChange = { if (it.length <= 2048) caption = it },
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White.copy(alpha = 0.08f)).padding(12.dp),
                    textStyle = androidx.compose.ui.text.TextStyle(color = Color.White, fontSize = 14.sp),
                    cursorBrush = androidx.compose.ui.graphics.SolidColor(Color.White),
                    maxLines = 3,
                    decorationBox = { inner -> SearchFieldContent(captionState, "photo").invoke(inner as Function2<Composer, Int, Unit>, currentComposer, 0) }
                )
                Spacer(Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Enabled only while something is queued, and the click checks again before
                    // sending. It sends the local list after any removals, not the original items.
                    Button(
                        onClick = { keyboardController?.hide(); if (localUris.isNotEmpty()) onSendAll(localUris, caption) },
                        enabled = localUris.isNotEmpty(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.ThemeAccents.accentRose,
                            contentColor = Color.White,
                            disabledContainerColor = AppColors.SurfaceVariant,
                            disabledContentColor = AppColors.TextMuted
                        ),
                        modifier = Modifier.weight(1f),
                        content = SendButtonLabel, // the label: the send glyph and «Отправить»
                    )
                }
            }
            // Opens the shared fullscreen viewer on a local file, with no message id, a single
            // variant and no move-to-collection action. Dismissing it clears fullscreenImage.
            fullscreenImage?.let { imgPath ->
                ImageFullscreenViewer(
                    messageId = "",
                    variantIndex = 0,
                    totalVariants = 1,
                    onDismiss = { fullscreenImage = null },
                    onVariantSelected = {},
                    onMoveToCollection = null,
                    localImagePath = imgPath.removePrefix("FILE:")
                )
            }
        }
    }
}
/**
 * Plays a video fullscreen in a VideoView hosted through AndroidView, with Compose state mirroring
 * the player's state. A "FILE:" value is used as a path. Other text is decoded from base64 into a
 * temp .mp4 only when mimeType is empty; with a mimeType set, no file is made and a conversion
 * message is shown instead. Helper listeners and a position tracker write playback state into the
 * MutableState objects passed to them, and the controls fade out while playing.
 */
@Composable
fun VideoPlayerDialog(
    videoBase64: String,
    mimeType: String,
    messageId: String,
    ctx: Context,
    onDismiss: () -> Unit
) {
    // Decides ownership of the file: a caller-supplied path is never deleted here, while a decoded
    // temp file is.
    val isConvertedFilePath = videoBase64.startsWith("FILE:")
    // Keyed on the three inputs, so the file is found or decoded once per video and not again on
    // every recomposition.
    val videoFile = remember(videoBase64, messageId, mimeType) {
        when {
            // The path must name an existing regular file; otherwise there is no file and the
            // dialog shows "Не удалось загрузить видео".
            videoBase64.startsWith("FILE:") -> java.io.File(videoBase64.removePrefix("FILE:")).let { if (it.isFile) it else null }
            // Non-path data with a mimeType gets no file, which routes the UI to the
            // unsupported-format message further down.
            mimeType.isNotEmpty() -> null
            else -> {
                // A decode or write failure yields null. createTempFile puts random characters
                // between the prefix and ".mp4", and the "kv_" part keeps the prefix at the
                // required three characters even when messageId is empty.
                try {
                    val bytes = android.util.Base64.decode(videoBase64, android.util.Base64.DEFAULT)
                    val ext = ".mp4"
                    val tempFile = java.io.File.createTempFile("kv_$messageId", ext, ctx.cacheDir)
                    tempFile.writeBytes(bytes)
                    tempFile
                } catch (_: Exception) { null }
            }
        }
    }
    // Captures the file when the effect starts, and deletes it on disposal only if this dialog
    // created it.
    DisposableEffect(messageId) {
        val tempFile = if (!isConvertedFilePath) videoFile else null
        onDispose {
            tempFile?.delete()
        }
    }
    var controlsVisible by remember { mutableStateOf(true) }
    // Playback starts out as playing and buffering until the prepared and info listeners report
    // otherwise.
    val isPlayingState = remember { mutableStateOf(true) }
    var isPlaying by isPlayingState
    val currentPosState = remember { mutableIntStateOf(0) }
    var currentPos by currentPosState
    val durationState = remember { mutableIntStateOf(0) }
    var durationMs by durationState
    val isSeekingState = remember { mutableStateOf(false) }
    var isSeeking by isSeekingState
    var seekPos by remember { mutableIntStateOf(0) }
    var playbackFailed by remember { mutableStateOf(false) }
    val isBufferingState = remember { mutableStateOf(true) }
    var isBuffering by isBufferingState
    val mutedState = remember { mutableStateOf(false) }
    var muted by mutedState
    // Typed Any and only ever compared with true; the download button sets it, and SaveVideoAction
    // receives it.
    val downloadingState = remember { mutableStateOf<Any>(false) }
    var speedLabel by remember { mutableStateOf("Авто") }
    var speedMenuOpen by remember { mutableStateOf(false) }
    var mediaPlayer by remember { mutableStateOf<android.media.MediaPlayer?>(null) }
    val videoViewState = remember { mutableStateOf<android.widget.VideoView?>(null) }
    val coroutineScope = rememberCoroutineScope()
    // Auto-hide the controls a few seconds after playback starts
    LaunchedEffect(isPlaying, controlsVisible) {
        // Keyed on both values, so each toggle restarts the 3000 ms countdown. Example: tapping to
        // show the controls while playing hides them again three seconds later, and pausing pins
        // them visible.
        if (isPlaying && controlsVisible) {
            delay(3000)
            controlsVisible = false
        } else if (!isPlaying) {
            controlsVisible = true
        }
    }
    // Poll the playback position while it plays; not during a drag, so the thumb does not jump.
    LaunchedEffect(isPlaying) { VideoPositionTracker(videoViewState, isPlayingState, isSeekingState, currentPosState).run() }
    // Full-width and drawn behind the system bars, so the black backdrop covers the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // A tap anywhere toggles the controls, without a ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) { controlsVisible = !controlsVisible }
        ) {
            // Branches are checked in order: a playable file, then a failed playback with a retry
            // button, then an unsupported format, then a missing file. Retry clears
            // playbackFailed, which brings the AndroidView back into composition, and its factory
            // builds a fresh VideoView.
            if (videoFile != null && !playbackFailed) {
                AndroidView(
                    factory = { viewContext ->
                        android.widget.VideoView(viewContext).apply {
                            // Publishes the view so the position tracker can read its position.
                            videoViewState.value = this
                            setVideoURI(android.net.Uri.fromFile(videoFile))
                            // No platform controller, so the Compose overlay is the only set of
                            // controls.
                            setMediaController(null)
                            // Storing the player is what makes the centre controls appear, since
                            // they require mediaPlayer to be non-null. The info listener drives
                            // the buffering spinner, and the prepared listener receives the
                            // duration, buffering, muted and playing states.
                            setOnPreparedListener { mp ->
                                mediaPlayer = mp
                                mp.setOnInfoListener(BufferingListener(isBufferingState))
                                VideoPreparedListener(this, durationState, isBufferingState, mutedState, isPlayingState).onPrepared(mp)
                            }
                            // Returning true marks the error as handled, so VideoView shows no
                            // error dialog of its own. Clearing the player hides the controls that
                            // would call it.
                            setOnErrorListener { _, _, _ ->
                                playbackFailed = true
                                mediaPlayer = null
                                true
                            }
                            // When playback completes, marking it not playing pins the controls
                            // visible and stops position polling.
                            setOnCompletionListener {
                                isPlaying = false
                                controlsVisible = true
                            }
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        try {
                            mediaPlayer?.apply {
                                val vol = if (muted) 0f else 1f
                                setVolume(vol, vol)
                            }
                        } catch (_: Exception) {}
                    }
                )
                if (isBuffering) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            color = AppColors.ThemeAccents.accentIndigo,
                            modifier = Modifier.size(56.dp),
                            strokeWidth = 5.dp
                        )
                    }
                }
            } else if (playbackFailed) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(32.dp)) {
                        Icon(Icons.Default.Warning, null, tint = Color.Yellow, modifier = Modifier.size(64.dp))
                        Spacer(Modifier.height(16.dp))
                        Text("Не удалось воспроизвести видео на этом устройстве", color = Color.Yellow, fontSize = 14.sp)
                        Spacer(Modifier.height(16.dp))
                        Button(
                            onClick = { playbackFailed = false },
                            colors = ButtonDefaults.buttonColors(containerColor = AppColors.ThemeAccents.accentIndigo)
                        ) { Text("Попробовать снова") }
                    }
                }
            } else if (!videoBase64.startsWith("FILE:") && mimeType.isNotEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.padding(32.dp)
                    ) {
                        Icon(Icons.Default.Warning, null, tint = Color.Yellow, modifier = Modifier.size(64.dp))
                        Spacer(Modifier.height(16.dp))
                        Text("Видео .$mimeType не поддерживается плеером Android", color = Color.Yellow, fontSize = 14.sp)
                        Spacer(Modifier.height(16.dp))
                        CircularProgressIndicator(color = AppColors.ThemeAccents.accentIndigo, modifier = Modifier.size(32.dp))
                        Spacer(Modifier.height(16.dp))
                        Text("Конвертация и сохранение видео...", color = AppColors.ThemeAccents.accentIndigo, fontSize = 13.sp)
                    }
                }
            } else if (videoFile == null) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text("Не удалось загрузить видео", color = AppColors.TextMuted, fontSize = 14.sp)
                }
            }
            // Dims the video under the controls while they are shown.
            if (controlsVisible) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.4f))
                )
            }
            AnimatedVisibility(
                visible = controlsVisible,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .align(Alignment.TopStart)
                        .padding(start = 8.dp, end = 16.dp, top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onDismiss) {
                        KeyboardArrowDownIconLambda.INSTANCE.invoke(currentComposer, 0)
                    }
                }
            }
            // Hidden until the player is prepared, so seeking and play/pause always have a player
            // to act on.
            AnimatedVisibility(
                visible = controlsVisible && mediaPlayer != null,
                enter = fadeIn(),
                exit = fadeOut(),
                modifier = Modifier.align(Alignment.Center)
            ) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Steps back 10 seconds, never below zero, and moves currentPos at once so the
                    // slider jumps without waiting for the next poll. Example: from 7000 ms the
                    // target is 0.
                    IconButton(onClick = {
                        val target = (currentPos - 10_000).coerceAtLeast(0)
                        mediaPlayer?.seekTo(target)
                        currentPos = target
                    }) {
                        Replay10IconLambda.INSTANCE.invoke(currentComposer, 0)
                    }
                    IconButton(onClick = {
                        mediaPlayer?.let { if (isPlaying) it.pause() else it.start() }
                        isPlaying = !isPlaying
                    }) {
                        Icon(
                            if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                            "Play/Pause",
                            tint = Color.White,
                            modifier = Modifier.size(56.dp)
                        )
                    }
                    // Steps forward 10 seconds, capped at the duration. Example: at 55000 ms of
                    // 60000 the target is 60000.
                    IconButton(onClick = {
                        val target = (currentPos + 10_000).coerceAtMost(durationMs)
                        mediaPlayer?.seekTo(target)
                        currentPos = target
                    }) {
                        Forward10IconComposable.INSTANCE.invoke(currentComposer, 0)
                    }
                }
            }
            // The seek bar appears only once the duration is known. totalMs is forced to at least
            // 1 so the division can never be by zero.
            if (durationMs > 0 && !playbackFailed) {
                val totalMs = durationMs.coerceAtLeast(1)
                // While dragging, the thumb and clock show the drag position rather than the
                // polled one. Example: 30000 ms of 120000 puts the thumb at 0.25.
                val sliderPos = (if (isSeeking) seekPos else currentPos).toFloat() / totalMs
                val shown = if (isSeeking) seekPos else currentPos
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 24.dp)
                ) {
                    androidx.compose.material3.Slider(
                        value = sliderPos.coerceIn(0f, 1f),
                        onValueChange = {
                            isSeeking = true
                            seekPos = (it * totalMs).toLong().toInt()
                        },
                        onValueChangeFinished = {
                            if (isSeeking) {
                                mediaPlayer?.seekTo(seekPos)
                                currentPos = seekPos
                            }
                            isSeeking = false
                        },
                        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                        colors = androidx.compose.material3.SliderDefaults.colors(
                            thumbColor = AppColors.ThemeAccents.accentIndigo,
                            activeTrackColor = AppColors.ThemeAccents.accentIndigo,
                            inactiveTrackColor = AppColors.TextMuted.copy(alpha = 0.5f)
                        )
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(formatClock(shown), color = Color.White, fontSize = 13.sp)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // While downloadingState is true, further taps do nothing.
                            // SaveVideoAction gets the original data, the file URI or "" when
                            // there is no file, and the state to update.
                            IconButton(onClick = {
                                if (downloadingState.value != true) {
                                    downloadingState.value = true
                                    coroutineScope.launch { SaveVideoAction(ctx, videoBase64, videoFile?.toURI()?.toString() ?: "", messageId, downloadingState) }
                                }
                            }) { DownloadIconOrProgress(downloadingState).invoke(currentComposer, 0) }
                            IconButton(onClick = { muted = !muted }) {
                                VolumeIcon(mutedState).invoke(currentComposer, 0)
                            }
                            Box {
                                androidx.compose.material3.TextButton(
                                    onClick = { speedMenuOpen = true }
                                ) {
                                    Text(
                                        speedLabel,
                                        color = Color.White,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                                androidx.compose.material3.DropdownMenu(
                                    expanded = speedMenuOpen,
                                    onDismissRequest = { speedMenuOpen = false }
                                ) {
                                    // Labels use two significant digits and the default locale's
                                    // decimal separator: 0.5 shows as 0.50x, 1 as 1.0x, and 1.25
                                    // rounds half-up to 1.3x.
                                    listOf(0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f).forEach { sp ->
                                        androidx.compose.material3.DropdownMenuItem(
                                            text = { Text("%.2gx".format(sp)) },
                                            onClick = {
                                                speedLabel = "%.2gx".format(sp)
                                                try {
                                                    // The label has already changed before this call, so
                                                    // it changes even when setting the speed throws and
                                                    // the exception is swallowed.
                                                    mediaPlayer?.let { player ->
                                                        player.playbackParams = player.playbackParams.setSpeed(sp)
                                                        // A non-zero speed starts a paused player; it stays paused.
                                                        if (!isPlaying) player.pause()
                                                    }
                                                } catch (_: Exception) { }
                                                speedMenuOpen = false
                                            }
                                        )
                                    }
                                }
                            }
                        }
                        Text(formatClock(durationMs), color = AppColors.TextMuted, fontSize = 13.sp)
                    }
                }
            }
        }
    }
    BackHandler { onDismiss() }
}
/**
 * Picks a noun form by the Russian rules and returns the number followed by that word. The last
 * two digits 11 to 14 take many; otherwise a last digit of 1 takes one, 2 to 4 take few, and the
 * rest take many. Examples: 21 gives one, 3 gives few, 12 and 111 give many.
 */
fun pluralize(n: Int, one: String, few: String, many: String): String {
    // Negative counts pick the same form as their absolute value.
    val abs = kotlin.math.abs(n) % 100
    val last = abs % 10
    val word = when {
        abs in 11..14 -> many
        last == 1 -> one
        last in 2..4 -> few
        else -> many
    }
    return "$n $word"
}
/**
 * Returns this thread's formatters, building a new set when the default locale differs from the
 * one the cached set was made for.
 */
private fun dateFormats(): DateFormatters {
    val locale = java.util.Locale.getDefault()
    var cached = dateFormatsCache.get()
    if (cached == null || cached.locale != locale) {
        cached = DateFormatters(locale)
        dateFormatsCache.set(cached)
    }
    return cached
}
/**
 * Turns a timestamp into a day heading: "Сегодня", "Вчера", the short date within the current
 * year, or the long date otherwise. It returns "" when no day key can be derived, and the key
 * itself when it cannot be parsed back.
 */
fun formatChatDate(ts: String): String {
    val key = dateKey(ts)
    if (key.isEmpty()) return ""
    return try {
        val formatters = dateFormats()
        val date = formatters.isoFormat.parse(key) ?: return key
        val msgCal = java.util.Calendar.getInstance().apply { time = date }
        val now = java.util.Calendar.getInstance()
        // Yesterday is computed by Calendar arithmetic, so on the first day of a year it falls on
        // the last day of the previous year. A message from that day still reads "Вчера".
        val yesterday = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, -1) }
        val sameDay = msgCal.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
            && msgCal.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR)
        val yesterdayDay = msgCal.get(java.util.Calendar.YEAR) == yesterday.get(java.util.Calendar.YEAR)
            && msgCal.get(java.util.Calendar.DAY_OF_YEAR) == yesterday.get(java.util.Calendar.DAY_OF_YEAR)
        if (sameDay) "Сегодня"
        else if (yesterdayDay) "Вчера"
        else if (msgCal.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)) formatters.shortFormat.format(date)
        else formatters.longFormat.format(date)
    } catch (e: Exception) { key }
}
// Number of emojis (at most 3) in a short emoji-only text, or 0 if the text contains anything else.
fun countEmojis(raw: String): Int {
    // Whitespace around the text is ignored. Empty text, or more than 64 UTF-16 units, counts as
    // no emoji.
    val input = raw.trim()
    if (input.isEmpty() || input.length > 64) return 0
    var count = 0
    var prevRegional = false
    var lastWasZwj = false
    var i = 0
    while (i < input.length) {
        // Steps by whole code points, so an emoji stored as a surrogate pair is seen once.
        val cp = Character.codePointAt(input, i)
        val cpCount = Character.charCount(cp)
        i += cpCount
        when {
            // A joiner makes the next pictograph part of the previous emoji; for example, a joined
            // sequence of three people counts as one.
            cp == 0x200D -> lastWasZwj = true
            // Variation selectors and skin-tone modifiers attach to the previous emoji and never
            // add to the count.
            cp == 0xFE0F || cp == 0xFE0E -> continue
            cp in 0x1F3FB..0x1F3FF -> continue
            // Spaces and newlines may separate emojis, and they break any pending join.
            cp == 0x20 || cp == 0x0A -> {
                lastWasZwj = false
            }
            // Regional indicators pair into flags: the first of each pair counts and the second
            // only toggles the flag back. Example: two flags, four indicators in all, count as 2.
            cp in 0x1F1E6..0x1F1FF -> {
                if (!prevRegional) count++
                prevRegional = !prevRegional
                if (count > 3) return 0
                lastWasZwj = false
            }
            // Any of these pictograph and symbol ranges counts as a new emoji unless it follows a
            // joiner. Example: four thumbs-up emojis push the count to 4, and the function returns
            // 0.
            cp in 0x1F300..0x1FAFF ||
            cp in 0x1F000..0x1F0FF ||
            cp in 0x2600..0x27BF ||
            cp in 0x2B00..0x2BFF ||
            cp in 0x2190..0x21FF ||
            cp == 0x2049 || cp == 0x20E3 || cp == 0x2122 || cp == 0x2139 ||
            cp == 0x203C || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299 ||
            cp in 0x2460..0x24FF -> {
                if (!lastWasZwj) count++
                prevRegional = false
                lastWasZwj = false
                if (count > 3) return 0
            }
            else -> return 0
        }
    }
    return count
}
/**
 * Gives a timestamp's time of day as HH:mm in the device's zone. It tries numeric epoch values
 * first, then the fixed patterns, and finally the first H:MM or HH:MM found in the text; otherwise
 * it returns "".
 */
fun formatTimeOfDay(ts: String): String {
    if (ts.isBlank()) return ""
    val fmt = SimpleDateFormat("HH:mm", Locale.getDefault())
    val millis = parseTimestamp(ts)
    if (millis != null) return fmt.format(Date(millis))
    // Non-numeric timestamps are tried against each pattern in order; the first that parses wins.
    // Parsing uses the device time zone, except that a trailing 'Z' marks the time as UTC.
    for (p in dateFormatPatterns) {
        try {
            val d = SimpleDateFormat(p, Locale.getDefault()).apply { if (ts.endsWith("Z")) timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(ts)
            if (d != null) return fmt.format(d)
        } catch (_: Exception) {}
    }
    // Last resort for free text: the first one- or two-digit hour with two-digit minutes standing
    // as its own word, so "at 9:05" gives "9:05".
    val match = Regex("\\b(\\d{1,2}:\\d{2})\\b").find(ts)?.groupValues?.get(1)
    return match ?: ""
}
/**
 * Reduces a timestamp to a day key, cached per raw string. Epoch numbers and UTC times ending in
 * 'Z' are formatted on the device's local day; other text keeps its first ten characters if they
 * look like yyyy-MM-dd, or yields "".
 */
fun dateKey(ts: String): String {
    val locale = java.util.Locale.getDefault()
    // Keys depend on the locale they were formatted in, so a locale change empties the cache.
    if (lastLocale != locale) { dateKeyCache.clear(); lastLocale = locale }
    val cached = dateKeyCache[ts]
    if (cached != null) return cached
    // A time in UTC (a trailing 'Z') is dated by the local day it falls on, as a numeric one is.
    val millis = parseTimestamp(ts) ?: if (ts.endsWith("Z")) runCatching { java.time.Instant.parse(ts).toEpochMilli() }.getOrNull() else null
    val key = if (millis != null) dateFormats().isoFormat.format(Date(millis))
    else if (ts.length >= 10) ts.substring(0, 10).takeIf { it.matches(dateKeyRegex) } ?: ""
    else ""
    // The cache is bounded by clearing it entirely once it holds 512 entries, just before the new
    // entry is stored.
    if (dateKeyCache.size >= 512) dateKeyCache.clear()
    dateKeyCache[ts] = key
    return key
}
// Accepts epoch seconds or milliseconds; returns milliseconds only when within a plausible range.
fun parseTimestamp(raw: String): Long? {
    val text = raw.trim()
    text.toDoubleOrNull()?.let { value ->
        if (!value.isFinite() || value <= 0.0) return null
        // Values under 1e11 count as seconds. Example: 1_500_000_000 becomes 1.5e12 ms, while
        // 1_500_000_000_000 is kept as milliseconds.
        val ms = if (value < 100_000_000_000.0) value * 1000.0 else value
        // The result must fall between 1e11 and 4e12 ms. "42" becomes 42000 ms and is rejected.
        // Fractions of a millisecond are truncated by toLong.
        if (ms < 100_000_000_000.0 || ms > 4_000_000_000_000.0) return null
        return ms.toLong()
    }
    return null
}
/**
 * Shows the largest whole unit that fits, rounding down: 90 gives "1мин", 7200 gives "2ч", and
 * zero or negative gives "Выкл".
 */
fun formatSecondsLabel(seconds: Int): String =
    when {
        seconds <= 0 -> "Выкл"
        seconds < 60 -> "${seconds}с"
        seconds < 3600 -> "${seconds / 60}мин"
        seconds < 86400 -> "${seconds / 3600}ч"
        else -> "${seconds / 86400}д"
    }
/**
 * Formats milliseconds as minutes:seconds with no hour field, so 125000 gives "2:05" and 3725000
 * gives "62:05".
 */
private fun formatClock(ms: Int): String {
    val s = ms / 1000
    return "%d:%02d".format(s / 60, s % 60)
}
