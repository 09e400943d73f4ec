/*
 * Builds the chat's media screens: a full-screen viewer that pages through a chat's photo and
 * video messages, and an in-app device gallery that lists the phone's photos and videos for
 * sending. In the gallery, MediaStore rows become file items on an IO thread and fill a
 * three-column grid. Selection is one set of "type:id" keys that the tap, long-press and send
 * paths share. Sending hands each uri to the photo or video callback by its type. Viewer pages
 * keep their load state per message, so it resets when the page changes, and the bitmap helpers
 * decode by power-of-two sampling and then scale down.
 */
@file:JvmName("MediaPickerKt")
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.permission.ui.PermissionItem as FilePickerItem
import app.util.PermissionDisclosureDialog
import app.ui.arrowhint.SendGlyph as SendIcon
import app.camera2.SystemMediaPickerRoute as SystemMediaPicker
import app.ui.theme.GarrotecColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

/**
 * Shows one chat photo full screen: a spinner until loadChatPhotoJob finishes, then either the
 * decoded image or a lock icon with a failure note when no bitmap came out. A save button appears
 * only over a decoded image of a message that canSaveMedia allows. Saving is a two-step handoff:
 * the click path fills saveState and opens the document picker, and the picker's result takes the
 * message back out and writes to the chosen uri.
 */
@Composable
fun galleryPhotoPage(message: Message, viewModel: GarrotecViewModel) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the id and both image fields, so a message whose image reference changes starts
    // again from null instead of showing the previous picture.
    val bitmap = remember(message.id, message.image, message.imageId) {
        mutableStateOf<Bitmap?>(null)
    }
    // loaded separates still loading from failed: with a null bitmap, false shows the spinner and
    // true shows the lock message.
    val loaded = remember(message.id, message.image, message.imageId) { mutableStateOf(false) }
    // Keyed on the message value, like saveState, so a different message starts with no save
    // running and nothing pending.
    val isSaving = remember(message) { mutableStateOf(false) }
    // The message waiting until the user has picked a destination document (PhotoSaveCoroutine sets it)
    val saveState = remember(message) { mutableStateOf<Message?>(null) }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("image/*")
    ) { target: Uri? ->
        val pending = saveState.value
        // Cleared before the save starts, so a later picker result, such as a cancel, cannot reuse
        // the same pending message.
        saveState.value = null
        // savePhoto writes the photo (SaveChatPhotoTask) and toasts the result (on the main thread).
        if (target != null && pending != null) coroutineScope.launch(Dispatchers.Main) { savePhoto(context, isSaving, viewModel, pending, target) }
    }
    LaunchedEffect(message.id, message.image, message.imageId) {
        // When decoding fails, the bitmap stays null and the lock message replaces the spinner
        //. The keys above reset both states on a new image.
        loadChatPhotoJob(viewModel, message, bitmap, loaded)
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The three branches are exclusive: the image whenever a bitmap exists, otherwise the
        // failure note once loaded is true, and the spinner in every other case.
        bitmap.value?.let { image ->
            Image(
                bitmap = image.asImageBitmap(),
                contentDescription = "Фото",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                contentScale = ContentScale.Fit
            )
        } ?: if (loaded.value) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(34.dp),
                    tint = Color.White.copy(alpha = 0.62f)
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = "Не удалось расшифровать фото", color = Color.White.copy(alpha = 0.78f))
            }
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(40.dp),
                color = Color.White
            )
        }
        // Hidden for messages canSaveMedia rejects and until the image exists, so the page never
        // offers to save something it could not show.
        if (bitmap.value != null && canSaveMedia(message)) {
            // enabled follows isSaving, so a second tap while a save runs does nothing; the
            // remember keys keep one click lambda per message and launcher pair.
            IconButton(
                // ActionLambda2 6: PhotoSaveCoroutine loads the photo, then opens the document picker under its name.
                onClick = remember(message, launcher) { app.ui.ActionLambda2(coroutineScope, isSaving, context, message, launcher, viewModel, saveState) } as () -> Unit,
                enabled = !isSaving.value,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .navigationBarsPadding()
                    .padding(end = 20.dp, bottom = 72.dp)
                    .background(Color.Black.copy(alpha = 0.60f), shape = CircleShape)
            ) {
                EmptyComposables.toolbarLambda.invoke(currentComposer, 0)
            }
        }
    }
}

/**
 * Plays one chat video as a pager page. The local path starts from message.video; when that is
 * blank and the page is current, AutoSubmitCoroutine is handed videoId and the progress states
 * while the page shows byte progress. A non-blank path becomes a Uri that the page's own ExoPlayer
 * plays in a controller-less PlayerView, with GalleryVideoPageControls drawn on top. isCurrent
 * decides whether the player plays or pauses, so pages that are not current are held paused both
 * by VoiceMessageReset and by the view's update block.
 */
@Composable
fun galleryVideoPage(
    message: Message,
    viewModel: GarrotecViewModel,
    isCurrent: Boolean,
    onPrev: (() -> Unit)?,
    onNext: (() -> Unit)?
) {
    val context = LocalContext.current
    // Mute is held by the page: the controls only flip it through onToggleMute, and the
    // AndroidView update block turns it into a player volume of 0 or 1.
    val mutedPlayback = remember(message) { mutableStateOf(false) }
    // mediaVideoId is used only when videoId is empty.
    val videoId = message.videoId.ifEmpty { message.mediaVideoId }
    // Starts from the path the message already carries; both loaders receive this state, and
    // whichever writes a non-blank value here triggers the effect that builds the Uri.
    val videoPath = remember(message) { mutableStateOf(message.video) }
    val isDecrypting = remember(message) { mutableStateOf(false) }
    val failed = remember(message) { mutableStateOf(false) }
    // Progress counters filled during loading; a totalBytes of 0 switches the label to the
    // loaded-only form shown below.
    val loadingBytes = remember(message) { mutableLongStateOf(0L) }
    val totalBytes = remember(message) { mutableLongStateOf(0L) }
    val preparedPath = remember(message) { mutableStateOf<String?>(null) }
    val localUri = remember(message) { mutableStateOf<Uri?>(null) }
    // One player per message, built on the application context so the player does not keep the
    // screen's context alive.
    val player = remember(message) {
        ExoPlayer.Builder(context.applicationContext).build()
    }
    // An AtomicBoolean rather than Compose state because it is handed to both loaders, which can
    // check it after the page is gone; keyed on message.id like the DisposableEffect that sets it
    // to false.
    val isActive = remember(message.id) { AtomicBoolean(true) }
    // Insertion-ordered set shared with both loaders and emptied when the page is disposed.
    val preparedKeys = remember(message) { LinkedHashSet<String>() }

    // videoPath holds a non-null String; the cast lets LoadVideoAction take it as the nullable
    // state it expects. The action doubles as the retry button's click handler below.
    @Suppress("UNCHECKED_CAST")
    val loadVideo = remember(message) { LoadVideoAction(videoId, viewModel, message, isDecrypting, failed, loadingBytes, totalBytes, isActive, preparedKeys, videoPath as MutableState<String?>) }

    // Runs when the page leaves composition or message.id changes, so in-flight loads can see
    // through isActive that their page is gone.
    DisposableEffect(message.id) {
        onDispose {
            isActive.set(false)
            preparedKeys.clear()
        }
    }

    LaunchedEffect(message.id, isCurrent) {
        // Loading starts only once the page is active and no local path exists yet. A message that
        // already carries a video path is played straight away.
        // (AutoSubmitCoroutine: the body of this effect.)
        AutoSubmitCoroutine(isCurrent, videoId, videoPath, viewModel, message, isDecrypting, failed, loadingBytes, totalBytes, isActive, preparedKeys).submit()
    }

    // Keyed on the path value, so each new non-blank path maps to a fresh Uri; a blank one returns
    // early and leaves any earlier Uri and preparedPath in place.
    LaunchedEffect(videoPath.value) {
        val path = videoPath.value
        if (path.isBlank()) {
            return@LaunchedEffect
        }
        preparedPath.value = path
        // localUri is what switches the page from the loading states to the player view and makes
        // the controls appear.
        localUri.value = Uri.parse(path)
    }

    // The player's listener (first frame, error into failed, end) and the page's lifecycle
    // observer (pause on stop), removed and the player released on dispose (ComposeCallbackLambda).
    // No resume on start: the page may no longer be current when the app comes back.
    val lifecycleOwner = app.lifecycle.LocalLifecycleOwner.current
    val firstFrame = remember(message) { mutableStateOf(false) }
    val ended = remember(message) { mutableStateOf(false) }
    // The effect restarts only when player changes; the callback object built on later
    // recompositions is not a key, so the one from the first composition, with its lifecycleOwner,
    // stays in use.
    DisposableEffect(player, ComposeCallbackLambda(firstFrame, failed, ended, lifecycleOwner, player, false))

    // The page's uri goes into the player once; the current page stops the voice playback and
    // plays, another one pauses (VoiceMessageReset).
    LaunchedEffect(localUri.value, isCurrent) { VoiceMessageReset(player, isCurrent, message, localUri).invoke(this) }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (localUri.value != null) {
            // A uri takes priority over the decrypting and failed states, so a playback error
            // written into failed does not bring up the retry button while the player view is
            // shown.
            AndroidView(
                factory = { viewContext ->
                    PlayerView(viewContext).also { view ->
                        view.player = player
                        // The built-in controller is off because GalleryVideoPageControls draws
                        // its own controls on top of the view.
                        view.useController = false
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    view.player = player
                    player.volume = if (mutedPlayback.value) 0f else 1f
                    if (!isCurrent) player.pause()
                }
            )
        } else if (isDecrypting.value) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator(
                    modifier = Modifier.size(42.dp),
                    color = GarrotecColors.Accent
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = when {
                        // Example: loadingBytes 3000000 with totalBytes 12000000 shows both sizes;
                        // totalBytes 0 with bytes arriving shows only the loaded amount; before
                        // any byte arrives the connecting text shows.
                        totalBytes.longValue > 0L -> "${formatFileSize(loadingBytes.longValue)} из ${formatFileSize(totalBytes.longValue)}"
                        loadingBytes.longValue > 0L -> "${formatFileSize(loadingBytes.longValue)} загружено"
                        else -> "Подключение…"
                    },
                    color = Color.White.copy(alpha = 0.82f),
                    fontSize = 12.sp
                )
            }
        } else if (failed.value) {
            // Retry reruns the remembered LoadVideoAction; the effect above does not rerun by
            // itself, since neither message.id nor isCurrent has changed.
            TextButton(onClick = loadVideo) {
                Text("Повторить", color = Color.White)
            }
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    imageVector = Icons.Default.Movie,
                    contentDescription = null,
                    modifier = Modifier.size(42.dp),
                    tint = Color.White.copy(alpha = 0.45f)
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text("Видео недоступно", color = Color.White.copy(alpha = 0.7f))
            }
        }

        // Controls overlay only a page that has a uri, so save and share always have a source to
        // work on.
        localUri.value?.let { uri ->
            GalleryVideoPageControls(
                message = message,
                vm = viewModel,
                player = player,
                uri = uri,
                onPrev = onPrev,
                onNext = onNext,
                isMuted = mutedPlayback.value,
                onToggleMute = { mutedPlayback.value = !mutedPlayback.value }
            )
        }
    }
}

/**
 * Draws the overlay controls for a playing video and wires save and share to the video's uri.
 * Saving asks for a target through a document picker that suggests the message id plus ".mp4",
 * then passes the source and target uris to exportMedia inside a coroutine, with isSavingVideo
 * held true until that call returns. Sharing builds a send intent for the same uri and is ignored
 * while that flag is set.
 */
@Composable
fun GalleryVideoPageControls(
    message: Message,
    vm: GarrotecViewModel,
    player: ExoPlayer,
    uri: Uri,
    onPrev: (() -> Unit)?,
    onNext: (() -> Unit)?,
    isMuted: Boolean,
    onToggleMute: () -> Unit
// Recomposed alone, the controls run again with the same arguments (VideoPlayerContent2).
) = currentComposer.restartable(-1962512467, VideoPlayerContent2(message, vm, player, uri, onPrev, onNext, isMuted, onToggleMute, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val isSavingVideo = remember(message) { mutableStateOf(false) }
    // Saving needs both a non-null uriToFile result for this uri and canSaveMedia approval of the
    // message; either one failing makes canSaveVideo false.
    val canSaveVideo = uriToFile(uri) != null && canSaveMedia(message)
    val saveVideoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("video/mp4")
    ) { target: Uri? ->
        if (target != null) {
            // The flag is raised before the coroutine starts, so the share path and the controls
            // see it at once.
            isSavingVideo.value = true
            coroutineScope.launch {
                vm.exportMedia(context, uri, target, message)
                isSavingVideo.value = false
            }
        }
    }
    VideoPlayerControls(
        player,
        onPrev,
        onNext,
        canSaveVideo,
        isSavingVideo.value,
        { saveVideoLauncher.launch("${message.id}.mp4") },
        {
            // Sharing does nothing while an export is still running.
            if (!isSavingVideo.value) {
                coroutineScope.launch {
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a content uri it
                    // otherwise could not open; the chooser gets FLAG_ACTIVITY_NEW_TASK because
                    // the context here need not be an Activity.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                        .setType("video/mp4")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    context.startActivity(
                        Intent.createChooser(shareIntent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        },
        isMuted,
        onToggleMute
    )
}

/**
 * Full-screen device gallery for picking photos and videos to send into a chat. It first obtains
 * media permission through a disclosure dialog, then shows the chosen tab's items in a
 * three-column grid. A tap opens a full preview unless a selection exists, a long press toggles
 * selection, and a left swipe sends one item at once. The swipe and the preview's send go through
 * sendItems, which reports each item to onSendPhoto or onSendVideo by its type, clears the
 * selection and calls onBack; the top and bottom send controls receive the same callbacks and
 * shared states.
 */
@Composable
@NonRestartableComposable
fun GarrotecFilePicker(
    chatName: String,
    onSendPhoto: (Uri) -> Unit,
    onSendVideo: (Uri) -> Unit,
    onBack: () -> Unit
) = currentComposer.restartable(-2068956155, DialogComposable(chatName, onSendPhoto, onSendVideo, onBack, 0, 0) as (Composer, Int) -> Unit) {
    if ("site" == "play") {
        // The system picker hands photos over as bytes; they reach onSendPhoto as a cache file.
        val cacheDir = LocalContext.current.cacheDir
        SystemMediaPicker({ bytes -> onSendPhoto(Uri.fromFile(java.io.File.createTempFile("picked", ".jpg", cacheDir).apply { writeBytes(bytes) })) }, onSendVideo, onBack)
        return@restartable
    }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Tab index: 1 is photos, 2 is videos, and 0 or any other value means all; the header receives
    // this state to switch tabs.
    val selectedFilterState = remember { mutableIntStateOf(0) }
    var selectedFilter by selectedFilterState
    // Android 13 split storage reading into separate image and video permissions, and Android 14
    // added the partial user-selected grant, which is requested too so the system can offer
    // limited access.
    val requiredPermissions = remember {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            buildList {
                add(Manifest.permission.READ_MEDIA_IMAGES)
                add(Manifest.permission.READ_MEDIA_VIDEO)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                }
            }
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
    // Seeded from the current grants, so a user who already allowed access never sees the dialog.
    var hasPermission by remember { mutableStateOf(hasMediaPermission(context)) }
    val permissionsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        hasPermission = result.values.any { it } || hasMediaPermission(context)
        // A partial grant counts: any granted entry, or a fresh hasMediaPermission check, keeps
        // the picker open, while a full denial closes it.
        if (!hasPermission) onBack()
    }

    // Until access exists the picker draws only its background and the disclosure dialog;
    // dismissing the dialog leaves through onBack.
    if (!hasPermission) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(GarrotecColors.Background)
        )
        PermissionDisclosureDialog(
            title = "Показать медиатеку",
            description = "Garrotec покажет фото и видео с устройства в собственной компактной галерее. Ничего не отправляется, пока вы сами не выберете файлы.",
            items = listOf(
                FilePickerItem(
                    title = "Фото",
                    description = "Нужно только для отображения и выбора изображений на устройстве."
                ),
                FilePickerItem(
                    title = "Видео",
                    description = "Нужно только для отображения и выбора роликов на устройстве."
                )
            ),
            confirmLabel = "Открыть доступ",
            onConfirm = { permissionsLauncher.launch(requiredPermissions.toTypedArray()) },
            onDismiss = onBack
        )
        return@restartable
    }

    // Maps the tab index to the type string that queryMedia understands.
    val filterType = when (selectedFilter) {
        1 -> "photo"
        2 -> "video"
        else -> "all"
    }
    // Re-queried whenever the type changes; the list is empty until the first query returns.
    val mediaItems = rememberDeviceMedia(filterType)

    // Selection is kept as mediaKey strings, so keys survive a tab switch; the top send button
    // only takes items present in the current mediaItems.
    val selectedState = remember { mutableStateOf<Set<String>>(emptySet()) }
    var selectedKeys by selectedState
    // Non-null while the full preview is open; the preview replaces the grid rather than stacking
    // on top of it.
    var previewItem by remember { mutableStateOf<GarrotecFileItem?>(null) }
    val gridState = rememberLazyGridState()
    // The same flag is handed to both send controls and checked by sendItems, so a send in
    // progress is visible to every send path.
    val sendingState = remember { mutableStateOf(false) }
    var isSending by sendingState

    // Returns at once for an empty list or a send already running; otherwise the callbacks run one
    // after another in list order inside the coroutine, then the selection clears, the flag drops
    // and the picker closes.
    fun sendItems(itemsToSend: List<GarrotecFileItem>) {
        if (itemsToSend.isNotEmpty() && !isSending) {
            isSending = true
            coroutineScope.launch {
                itemsToSend.forEach { item ->
                    if (item.mimeType == "video") onSendVideo(item.uri) else onSendPhoto(item.uri)
                }
                selectedKeys = emptySet()
                isSending = false
                onBack()
            }
        }
    }

    // The top bar's round send button; it hides itself once its send has run.
    val showSendButton = remember { mutableStateOf(true) }

    // Back closes the preview first; only a second back leaves the picker.
    BackHandler {
        if (previewItem != null) previewItem = null else onBack()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(GarrotecColors.Background)
    ) {
        // gridState is remembered outside this branch, so coming back from the preview keeps the
        // grid's scroll position.
        if (previewItem == null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .safeDrawingPadding()
            ) {
                Surface(
                    color = GarrotecColors.Surface,
                    tonalElevation = 0.dp
                ) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // The header piece: back, title, cancel/OK (import) and the tabs, whose tap is StateResetAction kind 1.
                        FilePickerContent2(onBack, chatName, selectedState as MutableState<Set<Any>>, coroutineScope, context, { selectedFilter = it }, {}, mediaItems, showSendButton, selectedFilterState, showSendButton)()
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 4.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The selection count in its tinted pill (AnimatedSurfaceContent) comes and goes with the selection.
                            AnimatedVisibility(visible = selectedKeys.isNotEmpty()) { AnimatedSurfaceContent(selectedState).invoke(this, currentComposer, 0) }
                            AnimatedVisibility(visible = showSendButton.value && selectedKeys.isNotEmpty()) {
                                // Items are sent in grid order, not in the order they were selected.
                                PickerButtonContent(coroutineScope, context, { items ->
                                    items.forEach { item -> if (item.mimeType == "video") onSendVideo(item.uri) else onSendPhoto(item.uri) }
                                    selectedKeys = emptySet()
                                }, { selectedKeys = emptySet() }, onBack, mediaItems.filter { it.mediaKey() in selectedKeys }, sendingState, showSendButton)
                            }
                        }
                    }
                }
                // An empty list shows the tab's title and a hint; the same view also shows while
                // the first query is still running.
                if (mediaItems.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            val title = when (selectedFilter) {
                                1 -> "Фото"
                                2 -> "Видео"
                                else -> "Медиа"
                            }
                            Text(title, fontSize = 28.sp)
                            Spacer(modifier = Modifier.height(12.dp))
                            Text("Нет файлов", color = Color.White.copy(alpha = 0.4f), fontSize = 16.sp)
                            Spacer(modifier = Modifier.height(6.dp))
                            Text(
                                "Разрешите доступ к медиатеке",
                                color = Color.White.copy(alpha = 0.25f),
                                fontSize = 12.sp
                            )
                        }
                    }
                } else {
                    // Three fixed columns with 2 dp gaps and padding; each cell makes itself
                    // square through aspectRatio.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        state = gridState,
                        contentPadding = PaddingValues(2.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // Keying items by mediaKey keeps photo and video keys apart even for equal
                        // ids, and lets the grid keep each cell's state tied to its item while the
                        // list changes.
                        items(mediaItems, key = { it.mediaKey() }) { item ->
                            val key = item.mediaKey()
                            // With nothing selected a tap previews; once anything is selected,
                            // taps toggle instead, so taps preview again as soon as the last item
                            // is deselected.
                            MediaGridCell(
                                item = item,
                                selected = key in selectedKeys,
                                onTap = {
                                    if (selectedKeys.isEmpty()) {
                                        previewItem = item
                                    } else {
                                        selectedKeys = if (key in selectedKeys) selectedKeys - key else selectedKeys + key
                                    }
                                },
                                onLongPress = {
                                    selectedKeys = if (key in selectedKeys) selectedKeys - key else selectedKeys + key
                                },
                                onSwipeSend = { sendItems(listOf(item)) }
                            )
                        }
                    }
                }
                // The bottom send bar slides up from its own full height and fades while anything
                // is selected, and leaves the same way.
                AnimatedVisibility(
                    visible = selectedKeys.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                    exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                ) {
                    FilePickerSendButton(context, sendingState, selectedState, mediaItems, onBack, onSendPhoto, onSendVideo, coroutineScope).invoke(this, currentComposer, 0)
                }
            }
        }

        // Sending from the preview first closes it, then goes through sendItems, so the picker
        // closes after the send as in the grid.
        previewItem?.let { item ->
            MediaFullPreview(
                item = item,
                onClose = { previewItem = null },
                onSend = {
                    previewItem = null
                    sendItems(listOf(item))
                }
            )
        }
    }
}

/**
 * Loads the device media of one type off the main thread. Each new type gets a fresh empty state
 * and a new query; if the type changes again before the query returns, the effect is cancelled and
 * its result dropped. Reading media.value here makes the caller recompose when the list arrives.
 */
@Composable
fun rememberDeviceMedia(type: String): List<GarrotecFileItem> {
    val context = LocalContext.current
    val media = remember(type) { mutableStateOf<List<GarrotecFileItem>>(emptyList()) }
    LaunchedEffect(type) {
        media.value = withContext(Dispatchers.IO) { queryMedia(context, type) }
    }
    return media.value
}

/**
 * True when any route to the gallery is open: on Android 13 and later either the image or the
 * video permission, before that READ_EXTERNAL_STORAGE, and on Android 14 and later also the
 * partial user-selected grant. So a user who allowed only one of the two media kinds still passes.
 */
fun hasMediaPermission(context: Context): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
} else {
    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
} || (
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
    )

/** [MediaFullPreview] for the restart lambda that holds the picker's [app.ui.compose.MediaItem] (DispatchComposable kind 3). */
fun mediaFullPreview(item: app.ui.compose.MediaItem, onClose: () -> Unit, onSend: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) =
    composer.emit { MediaFullPreview(GarrotecFileItem(item.uri, item.id, item.name, item.type, item.durationMs, item.sizeBytes, item.dateAddedSeconds), onClose, onSend) }

/**
 * Full-screen preview of one device item with a close button, its name and a send pill. Photos are
 * decoded on an IO thread by UriBitmapLoader2 while a spinner shows. Videos skip decoding and go
 * straight to an icon card with the name and duration, which is also what a photo that failed to
 * decode ends up showing.
 */
@Composable
fun MediaFullPreview(item: GarrotecFileItem, onClose: () -> Unit, onSend: () -> Unit) {
    val context = LocalContext.current
    // Only photos start in the loading state, so a video shows its card immediately.
    val isLoading = remember(item.mediaId) { mutableStateOf(item.mimeType == "photo") }
    // Restarts when the item's id or uri changes; the earlier decode is cancelled and its result
    // never shown.
    val bitmap by produceState<Bitmap?>(null, item.mediaId, item.uri) {
        value = withContext(Dispatchers.IO) {
            if (item.mimeType == "photo") {
                runCatching {
                    // The preview decodes at up to 1600 px (UriBitmapLoader2). Any decode error
                    // turns into null, and the fallback is shown.
                    UriBitmapLoader2(context, app.ui.compose.MediaItem(item.uri, item.mediaId, item.displayName, item.mimeType, item.durationMs, item.sizeBytes, item.dateAddedSeconds))(this) as Bitmap?
                }.getOrNull()
            } else {
                null
            }
        }
        // Cleared after the decode whatever its result, so from then on a null bitmap means the
        // fallback card rather than the spinner.
        isLoading.value = false
    }
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .safeDrawingPadding()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.background(Color.Black.copy(alpha = 0.45f), CircleShape)
                ) {
                    EmptyComposables.dialogLambda.invoke(currentComposer, 0)
                }
                Text(
                    text = item.displayName,
                    modifier = Modifier.weight(1f),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 13.sp,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                val image = bitmap
                if (image != null) {
                    Image(
                        bitmap = image.asImageBitmap(),
                        contentDescription = item.displayName,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                } else if (isLoading.value) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(42.dp),
                        color = GarrotecColors.Accent,
                        strokeWidth = 3.dp
                    )
                } else {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(
                                imageVector = Icons.Default.Videocam,
                                contentDescription = null,
                                modifier = Modifier.size(80.dp),
                                tint = Color.White.copy(alpha = 0.4f)
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            Text(
                                text = item.displayName,
                                modifier = Modifier.padding(horizontal = 16.dp),
                                color = Color.White.copy(alpha = 0.6f),
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2
                            )
                            // queryMedia gives photos a duration of 0, so only videos with a known
                            // length get the duration line.
                            if (item.durationMs > 0L) {
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = formatDuration(item.durationMs),
                                    color = GarrotecColors.Accent,
                                    fontSize = 16.sp
                                )
                            }
                        }
                    }
                }
            }
            // The whole pill is the tap target; heightIn keeps it at least 54 dp tall and the clip
            // rounds the gradient before the click ripple is drawn.
            Box(
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 16.dp)
                    .fillMaxWidth()
                    .heightIn(min = 54.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(Brush.horizontalGradient(listOf(GarrotecColors.GradientStart, GarrotecColors.GradientEnd)))
                    .clickable { onSend() }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SendIcon(Modifier, 20.dp, Color.White)
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "Отправить в чат",
                        modifier = Modifier.weight(1f, fill = false),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * One cell of a media grid for a [app.ui.compose.MediaItem] (the same record as [GarrotecFileItem] under its picker
 * name): drawn by [MediaGridCell] with the same selection mark and gestures.
 */
@Composable
fun mediaGridCell(item: app.ui.compose.MediaItem, selected: Boolean, onTap: () -> Unit, onLongPress: () -> Unit, onSwipeSend: () -> Unit) {
    // Copies the item field by field in constructor order (uri, id, name, type, duration, size,
    // date) and draws it with the same gestures.
    MediaGridCell(
        GarrotecFileItem(item.uri, item.id, item.name, item.type, item.durationMs, item.sizeBytes, item.dateAddedSeconds),
        selected, onTap, onLongPress, onSwipeSend,
    )
}

/**
 * One square grid tile for a device item: a cropped thumbnail or a type icon, a duration badge for
 * videos, a selection tint with a check mark, and a spring shrink when selected. A tap and a long
 * press are passed up, the long press with a haptic pulse. A leftward drag is handled locally by
 * HorizontalDragHandler: the tile's image moves by the animatable's value, and a send overlay
 * grows stronger with the drag distance.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MediaGridCell(
    item: GarrotecFileItem,
    selected: Boolean,
    onTap: () -> Unit,
    onLongPress: () -> Unit,
    onSwipeSend: () -> Unit
) {
    val context = LocalContext.current
    // Loaded on the IO dispatcher so scrolling the grid never waits on disk reads; a null result
    // keeps the placeholder icon.
    val thumbnail by produceState<Bitmap?>(null, item.mediaId, item.uri) {
        // A 256 px thumbnail of the photo or the video's first frame (LoadThumbnailAction); null
        // falls back to an icon.
        value = withContext(Dispatchers.IO) {
            LoadThumbnailAction(context, app.ui.compose.MediaItem(item.uri, item.mediaId, item.displayName, item.mimeType, item.durationMs, item.sizeBytes, item.dateAddedSeconds))()
        }
    }
    // A swipe to the left follows the finger (the offset, mirrored by the animatable) and, past
    // 160 px on release, sends the item; the cell then springs back (HorizontalDragHandler).
    val swipeOffset = remember { mutableFloatStateOf(0f) }
    val swipeAnim = remember { androidx.compose.animation.core.Animatable(0f) }
    val swipeScope = rememberCoroutineScope()
    val animatedOffset = swipeAnim.value
    // Selected tiles shrink to 88% with a bouncy spring (damping 0.6), which leaves a visible gap
    // around the tinted tile.
    val scale by animateFloatAsState(
        targetValue = if (selected) 0.88f else 1f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = 500f),
        label = "sel"
    )
    val haptic = LocalHapticFeedback.current
    // The drag handler is keyed on mediaId, so a tile showing a different item starts a fresh
    // gesture handler.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .graphicsLayer(scaleX = scale, scaleY = scale)
            .pointerInput(item.mediaId) { HorizontalDragHandler(160f, onSwipeSend, swipeScope, swipeOffset, swipeAnim, haptic) }
            .combinedClickable(
                // The long-press pulse, then onLongPress (HapticClickAction's long-press variant).
                onLongClick = remember(haptic, onLongPress) { HapticClickAction(haptic, onLongPress, 1) as () -> Unit },
                onClick = onTap
            )
    ) {
        // Both the thumbnail and the placeholder move with animatedOffset, while the duration
        // badge and the selection tint stay in place.
        val bitmap = thumbnail
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = item.displayName,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(translationX = animatedOffset),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(translationX = animatedOffset)
                    .background(GarrotecColors.Placeholder),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = if (item.mimeType == "video") Icons.Default.Videocam else Icons.Default.Photo,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Color.White.copy(alpha = 0.3f)
                )
            }
        }
        if (animatedOffset < -20f) {
            // This maps the drag distance past the 20px dead zone onto 0..1 over the next 140px,
            // so progress reaches 1 exactly at the -160 send point. For example, an offset of -90 gives
            // (90-20)/140 = 0.5, so the overlay alpha is 0.3 and the icon is 26dp.
            val progress = ((-animatedOffset - 20f) / 140f).coerceIn(0f, 1f)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(translationX = animatedOffset)
                    .background(GarrotecColors.GradientStart.copy(alpha = progress * 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                SendIcon(Modifier, (12 * progress + 20).dp, Color.White.copy(alpha = progress))
            }
            // This label is not translated, so it stays at the tile's right edge and fades in with
            // progress while the image slides beneath it.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp)
                    .graphicsLayer(alpha = progress),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    SendIcon(Modifier, 22.dp, Color.White)
                    Text("Отправить", color = Color.White, fontSize = 9.sp)
                }
            }
        }
        // Badge only for videos with a positive duration.
        if (item.mimeType == "video" && item.durationMs > 0L) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp)
                    .background(Color.Black.copy(alpha = 0.65f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 5.dp, vertical = 2.dp)
            ) {
                Text(formatDuration(item.durationMs), color = Color.White, fontSize = 9.sp)
            }
        }
        // Drawn last, so the tint and check mark cover the thumbnail, the swipe overlay and the
        // badge.
        if (selected) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(GarrotecColors.Accent.copy(alpha = 0.25f))
            ) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .size(22.dp)
                        .background(GarrotecColors.Accent, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Opens a full-screen dialog that pages through every media message of the chat, starting at the
 * tapped one. The list is narrowed to messages with any photo or video reference, the page index
 * survives configuration changes, and PhotoViewerContent draws the pages with the shared dismiss
 * offset.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@JvmName("photoViewer")
fun PhotoViewer(
    message: Message,
    messages: SnapshotStateList<Message>,
    vm: GarrotecViewModel,
    onClose: () -> Unit
) = currentComposer.restartable(-1904163542, pelvivel.ComposeSlotLambda(message, messages, vm, onClose, 0, 25) as (Composer, Int) -> Unit) {
    // A message counts as media if any of its five image or video fields is non-blank. The tapped
    // message's entry takes the caller's video path when that is non-blank, so the viewer plays
    // from the path the caller holds.
    val mediaMessages = remember(messages, message.id, message.video) {
        messages
            .filter {
                !(it.image.isBlank() && it.imageId.isBlank() && it.video.isBlank() &&
                    it.videoId.isBlank() && it.mediaVideoId.isBlank())
            }
            .map {
                if (it.id == message.id && message.video.isNotBlank()) it.copy(video = message.video) else it
            }
    }
    // A tapped message missing from the filtered list makes indexOfFirst return -1, which
    // coerceAtLeast turns into the first page.
    val startIndex = mediaMessages.indexOfFirst { it.id == message.id }.coerceAtLeast(0)
    // rememberSaveable keeps the page across rotation; keying on message.id starts again at
    // startIndex when a different message is opened.
    val currentPage = rememberSaveable(message.id) { mutableIntStateOf(startIndex) }
    val dismissOffset = remember { mutableFloatStateOf(0f) }
    // usePlatformDefaultWidth false lets the dialog span the whole screen, and
    // decorFitsSystemWindows false lets it draw under the system bars.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        // The viewer's body is its piece: the page in an AnimatedContent, swiped by a horizontal drag.
        PhotoViewerContent(mediaMessages, currentPage, onClose, dismissOffset, vm)()
    }
}

/**
 * Sends the picker's [items] (photos and videos of the device) into the chat in their order,
 * videos through [onSendVideo] and photos through [onSendPhoto], then clears the selection
 * [selectedKeys] and closes the picker ([onBack]). [isSending] blocks a second send while one runs.
 */
fun loadMediaOnce(
    context: Context,
    isSending: MutableState<Boolean>,
    selectedKeys: MutableState<Set<String>>,
    items: List<*>,
    onBack: () -> Unit,
    onSendPhoto: (Uri) -> Unit,
    onSendVideo: (Uri) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
) {
    // Returns at once with nothing to send or with a send already running, so a double tap cannot
    // send twice.
    if (items.isEmpty() || isSending.value) return
    isSending.value = true
    scope.launch {
        // Items may be of either item type; anything else in the list is skipped. The callbacks
        // run in list order on the scope's dispatcher.
        items.forEach { item ->
            when (item) {
                is GarrotecFileItem -> if (item.mimeType == "video") onSendVideo(item.uri) else onSendPhoto(item.uri)
                is app.ui.compose.MediaItem -> if (item.type == "video") onSendVideo(item.uri) else onSendPhoto(item.uri)
            }
        }
        // Reset in this order: selection, flag, then onBack, so the picker closes with nothing
        // selected and sending allowed again.
        selectedKeys.value = emptySet()
        isSending.value = false
        onBack()
    }
}

/**
 * Sends the selected ones of [items] (those whose key is in [selectedKeys]), in grid order rather
 * than the order they were picked, as [loadMediaOnce] does.
 */
fun filterSelectedItems(
    context: Context,
    selectedKeys: MutableState<Set<String>>,
    isSending: MutableState<Boolean>,
    items: List<*>,
    onBack: () -> Unit,
    onSendPhoto: (Uri) -> Unit,
    onSendVideo: (Uri) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
) {
    // Builds each item's key the way mediaKey does; for example a video with id 7 gives "video:7",
    // so both item types match the same selection set. Order follows items, not the selection.
    val picked = items.filter { item ->
        when (item) {
            is GarrotecFileItem -> item.mediaKey() in selectedKeys.value
            is app.ui.compose.MediaItem -> "${item.type}:${item.id}" in selectedKeys.value
            else -> false
        }
    }
    loadMediaOnce(context, isSending, selectedKeys, picked, onBack, onSendPhoto, onSendVideo, scope)
}

/**
 * Saving is allowed only for a message that is not view-once and whose disappearAt is 0 or less;
 * for example viewOnce false with disappearAt 0 gives true.
 */
fun canSaveMedia(message: Message): Boolean = !message.viewOnce && message.disappearAt <= 0L

/**
 * Reads one kind of device media from MediaStore, newest first, into file items whose uri is the
 * queried collection's content uri with the row id appended. "photo" reads the images collection;
 * any other type except "all" reads the videos collection and also takes DURATION. On any
 * exception the rows read so far are returned.
 */
fun queryMedia(ctx: Context, type: String): List<GarrotecFileItem> {
    if (type == "all") {
        // Each half is already newest first; the merged list is re-sorted so photos and videos
        // interleave by date, and the stable sort keeps photos ahead of videos added in the same
        // second.
        return (queryMedia(ctx, "photo") + queryMedia(ctx, "video")).sortedByDescending { it.dateAddedSeconds }
    }
    val result = mutableListOf<GarrotecFileItem>()
    val collection: Uri
    val projection: Array<String>
    val sortOrder: String
    try {
        if (type == "photo") {
            // From Android 10 the collection is addressed by volume name, and VOLUME_EXTERNAL
            // covers all external volumes; earlier releases use the fixed external uri.
            collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
            )
            sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
        } else {
            collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED
            )
            sortOrder = "${MediaStore.Video.Media.DATE_ADDED} DESC"
        }
        // A null cursor from the resolver yields an empty list; use closes the cursor even when a
        // row read throws.
        ctx.contentResolver.query(collection, projection, null, null, sortOrder)?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val nameCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            // Duration exists only for video queries and the date column may be absent; -1 marks a
            // missing column and becomes 0 in the row, while a missing id, name or size column
            // throws and ends the read.
            val durationCol = if (type == "video") cursor.getColumnIndex(MediaStore.Video.Media.DURATION) else -1
            val dateCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            while (cursor.moveToNext()) {
                // The uri is built from the same collection that was queried, so a photo id
                // resolves against the images collection.
                val id = cursor.getLong(idCol)
                result.add(
                    GarrotecFileItem(
                        uri = ContentUris.withAppendedId(collection, id),
                        mediaId = id,
                        displayName = cursor.getString(nameCol) ?: "",
                        mimeType = type,
                        durationMs = if (durationCol >= 0) cursor.getLong(durationCol) else 0L,
                        sizeBytes = cursor.getLong(sizeCol),
                        dateAddedSeconds = if (dateCol >= 0) cursor.getLong(dateCol) else 0L
                    )
                )
            }
        }
    } catch (e: Exception) {
        // A failing media store query yields whatever was read so far
    }
    return result
}

/**
 * Formats milliseconds as minutes and two-digit seconds, truncating fractions and never rolling
 * over into hours: 125000 ms gives "2:05", 3723000 ms gives "62:03".
 */
fun formatDuration(ms: Long): String {
    val s = ms / 1000
    return "%d:%02d".format(s / 60, s % 60)
}

/**
 * Decodes an image uri into a bitmap whose sides are at most target pixels, in two passes over the
 * stream. The first reads only the size; the sample is the smallest power of two that brings both
 * sides to at most twice the target, the second pass decodes at that sample, and scaleBitmap does
 * the final step. Example for 4000×3000 with target 256: samples 1, 2 and 4 leave the width above
 * 512, sample 8 decodes 500×375, which is scaled to 256×192.
 */
fun decodeSampledBitmap(ctx: Context, uri: Uri, target: Int): Bitmap? {
    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    ctx.contentResolver.openInputStream(uri)?.use { inp -> BitmapFactory.decodeStream(inp, null, opts) }
    // Non-positive sizes mean the first pass read nothing usable, such as a stream that could not
    // be opened or a format BitmapFactory cannot read.
    if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
    var sample = 1
    // Doubling keeps inSampleSize a power of two, the step BitmapFactory honours exactly.
    while (opts.outWidth / sample > target * 2 || opts.outHeight / sample > target * 2) sample *= 2
    val decodeOpts = BitmapFactory.Options().apply {
        inSampleSize = sample
        // RGB_565 takes two bytes per pixel instead of four and drops alpha, which halves each
        // decoded bitmap's memory.
        inPreferredConfig = Bitmap.Config.RGB_565
    }
    // The stream is opened again because the bounds pass already consumed the first one.
    val bmp = ctx.contentResolver.openInputStream(uri)?.use { inp -> BitmapFactory.decodeStream(inp, null, decodeOpts) }
        ?: return null
    return scaleBitmap(bmp, target)
}

/**
 * Shrinks a bitmap so neither side exceeds target while keeping its aspect ratio, and never
 * enlarges it. A scale of 0.99 or more returns the input itself; otherwise the input is recycled
 * once a distinct copy exists, so callers must use only the returned bitmap.
 */
fun scaleBitmap(bitmap: Bitmap, target: Int): Bitmap {
    val limit = target.toFloat()
    // coerceAtLeast(1) keeps a zero side from dividing by zero. Example: 500×375 with target 256
    // gives min(1, 0.512, 0.683) = 0.512.
    val scale = minOf(1f, limit / bitmap.width.coerceAtLeast(1), limit / bitmap.height.coerceAtLeast(1))
    if (scale >= 0.99f) return bitmap
    // Sizes round to the nearest pixel and stay at least 1, since createScaledBitmap rejects a
    // zero dimension; filtering smooths the downscale. createScaledBitmap can hand back the same
    // object, which is why the input is recycled only when a different one came back.
    return Bitmap.createScaledBitmap(
        bitmap,
        (bitmap.width * scale).roundToInt().coerceAtLeast(1),
        (bitmap.height * scale).roundToInt().coerceAtLeast(1),
        true
    ).also { scaled ->
        if (scaled !== bitmap) bitmap.recycle()
    }
}

/**
 * Selection and grid key for a device item, for example "photo:42" for a photo with id 42; the
 * type prefix keeps photo and video keys apart.
 */
fun GarrotecFileItem.mediaKey(): String = "$mimeType:$mediaId"
