package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import app.ui.compose.AppTheme
import java.io.File
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.Message

object StickerDefaults {
    @Composable
    fun VideoMessageBubble(
        msg: Message,
        isOutgoing: Boolean,
        baseUrl: String,
        peerName: String,
        onAction: (String, String, chat.module.client.ChatAction, Boolean?) -> Unit,
        onClick: (Message) -> Unit,
        showMediaTimestamp: Boolean,
    ) {
        // Nothing is drawn unless this is a video message with at least one id or a source string.
        if (!msg.isVideoMessage || (msg.videoId.isEmpty() && msg.mediaVideoId.isEmpty() && msg.video.isEmpty())) return
        val context = LocalContext.current
        // All per-bubble state is keyed on msg.id, so a recycled composable that gets another
        // message starts fresh.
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
        // A live source exists when either id is set. videoId takes precedence over mediaVideoId
        // below.
        val hasLiveSource = msg.videoId.isNotEmpty() || msg.mediaVideoId.isNotEmpty()
        val messageVideoId = msg.videoId.ifEmpty { msg.mediaVideoId }
        val senderLabel = if (isOutgoing) "\u0412\u044b" else peerName
        val fileSourcePath = videoState.value.takeIf { it.startsWith("FILE:") }?.removePrefix("FILE:")

        DisposableEffect(msg.id, fileSourcePath) {
            onDispose {
            }
        }

        LaunchedEffect(autoPlayRequested.value) {
            if (autoPlayRequested.value && controlsVisible.value && !replayRequested.value && !isBuffering.value) {
                controlsVisible.value = false
            }
        }

        val isFilePath = videoState.value.isEmpty()
        val poster = app.ui.chat.rememberVideoPoster(
            message = msg,
            local = isFilePath,
            compactLayout = showMediaTimestamp,
        )
        // The frame is reset to null whenever the source changes, until the effect below extracts
        // a new one.
        val previewFrame = remember(msg.id, videoState.value) { mutableStateOf<Bitmap?>(null) }

        LaunchedEffect(msg.id, videoState.value, showMediaTimestamp) {
            previewFrame.value = app.ui.chat.extractVideoPreviewFrame(
                context = context,
                videoSource = videoState.value,
                compact = showMediaTimestamp,
            )
        }

        val fileTempPath = remember(msg.id) { mutableStateOf<String?>(null) }
        val fileUri = remember(msg.id) { mutableStateOf<android.net.Uri?>(null) }
        val exoPlayer = remember(msg.id) {
            mutableStateOf<ExoPlayer?>(null)
        }

        // This derives the playable URI from the source string. A "FILE:" prefix means a local
        // path opened with Uri.fromFile. An empty source yields a null URI, which keeps the
        // prepare effect idle.
        LaunchedEffect(msg.id, videoState.value, exoPlayer.value) {
            val source = videoState.value
            val localPath = source.takeIf { it.startsWith("FILE:") }?.removePrefix("FILE:")
            fileTempPath.value = localPath
            fileUri.value = when {
                source.isEmpty() -> null
                localPath != null -> Uri.fromFile(File(localPath))
                else -> Uri.parse(source)
            }
        }

        DisposableEffect(msg.id) {
            onDispose {
                fileTempPath.value = null
            }
        }

        val activeVideoId = MessageHighlight.highlightedMessage.value
        // This reacts to highlight changes only. A bubble that is not buffering is left untouched.
        LaunchedEffect(activeVideoId) {
            // Another message took over playback: stop this one.
            if (activeVideoId != msg.id && isBuffering.value) {
                exoPlayer.value?.pause()
                isBuffering.value = false
                isEnded.value = false
            }
        }

        DisposableEffect(exoPlayer.value) {
            // When there is no player, the disposal of this branch resets all playback flags and
            // times. A player later set to null therefore leaves no stale progress or spinner.
            val activePlayer = exoPlayer.value ?: return@DisposableEffect onDispose {
                lastKnownDurationMs.longValue = 0L
                bufferedPositionMs.longValue = 0L
                controlsVisible.value = false
                isBuffering.value = false
                isPreparing.value = false
                isEnded.value = false
                replayRequested.value = false
            }
            val listener = object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_READY -> {
                            // Here bufferedPositionMs holds the media duration, not a buffered
                            // position. C.TIME_UNSET is negative, so coerceAtLeast(0) turns an
                            // unknown length into 0, which keeps the progress at 0 instead of
                            // dividing by it.
                            bufferedPositionMs.longValue = activePlayer.duration.coerceAtLeast(0)
                            isPreparing.value = false
                            isEnded.value = false
                        }
                        Player.STATE_ENDED -> {
                            isEnded.value = true
                            isBuffering.value = false
                            isPreparing.value = false
                            lastKnownDurationMs.longValue = 0L
                            // A pending replay keeps the controls as they are, so the replay
                            // action stays reachable after the end.
                            if (!replayRequested.value) {
                                controlsVisible.value = false
                            }
                        }
                    }
                }

                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    if (videoSize.width > 0 && videoSize.height > 0) {
                        // Multiplying by pixelWidthHeightRatio corrects for non-square pixels, so
                        // the ratio matches the shape on screen; for example, 1280 × 1.0 / 720 ≈
                        // 1.78. Frames with zero width or height are skipped so no division by
                        // zero happens and no 0 or NaN ratio is stored.
                        videoAspectRatio.value = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
                    }
                }

                // An error shows the controls and clears every in-progress flag, so the user can
                // retry from a stable state.
                override fun onPlayerError(error: PlaybackException) {
                    controlsVisible.value = true
                    isBuffering.value = false
                    isPreparing.value = false
                    isEnded.value = false
                    replayRequested.value = false
                }
            }
            activePlayer.addListener(listener)
            // The listener is removed when the player instance changes or leaves composition, so
            // an old player can never write into this bubble's state.
            onDispose {
                activePlayer.removeListener(listener)
            }
        }

        // This is keyed only on the URI, so a player created later does not trigger a prepare by
        // itself. It returns early until both a player and a URI exist. It clears replay and
        // controls before loading, so stale state from an earlier source is not shown.
        LaunchedEffect(fileUri.value) {
            val player = exoPlayer.value ?: return@LaunchedEffect
            val videoUri = fileUri.value ?: return@LaunchedEffect
            replayRequested.value = false
            controlsVisible.value = false
            isPreparing.value = true
            player.setMediaItem(MediaItem.fromUri(videoUri))
            player.prepare()
            // Playback starts on prepare only if the bubble is already in its buffering/expanded
            // state. Otherwise the media is prepared but stays paused.
            player.playWhenReady = isBuffering.value
        }

        LaunchedEffect(getStateFlag(isBuffering), exoPlayer.value) {
            // This polls every 300 ms while the buffering flag is set. It stops when the flag
            // clears or the player is gone, and the effect restarts when either key changes.
            // Despite its name, lastKnownDurationMs receives the current position.
            while (getStateFlag(isBuffering)) {
                val player = exoPlayer.value ?: break
                lastKnownDurationMs.longValue = player.currentPosition
                bufferedPositionMs.longValue = player.duration.coerceAtLeast(0L)
                delay(300)
            }
        }

        // The progress is the played position over the length, clamped to 0..1. For example, 1500
        // ms of 6000 ms gives 0.25. A length of 0 (unknown or not yet read) gives 0 rather than a
        // division by zero.
        val animationProgress = if (bufferedPositionMs.longValue > 0L) {
            (lastKnownDurationMs.longValue.toFloat() / bufferedPositionMs.longValue.toFloat()).coerceIn(0f, 1f)
        } else {
            0f
        }
        val badgeSeconds = formatDuration(lastKnownDurationMs.longValue).ifEmpty { "0:00" }
        val maxDuration = formatDuration(bufferedPositionMs.longValue).ifEmpty { "0:00" }

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = if (isOutgoing) Alignment.End else Alignment.Start,
        ) {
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
                Text(
                    text = senderLabel,
                    color = if (isOutgoing) AppTheme.Palette.primaryState.copy(alpha = 0.85f) else AppTheme.Palette.accentRose,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                )
            }

            // The placeholder shows only when neither a poster nor a preview frame is available
            // yet.
            val showPlaceholder = poster == null && previewFrame.value == null
            // The ratio reported by the player wins. Otherwise it falls back to the poster bitmap,
            // then the extracted frame, ignoring any with zero size; it stays null if none of
            // these is usable.
            val aspectRatio = videoAspectRatio.value ?: (poster?.bitmap ?: previewFrame.value)
                ?.takeIf { it.width > 0 && it.height > 0 }
                ?.let { it.width.toFloat() / it.height }

            ExpandingVideoMessage(
                isOutgoing = isOutgoing,
                isExpanded = isBuffering.value,
                isPreparing = isPreparing.value,
                progress = animationProgress,
                onCollapsedClick = {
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
                showPlaceholder = showPlaceholder,
                aspectRatio = aspectRatio,
                expandedContent = { VideoMessageOverlay(isOutgoing, isBuffering, poster, fileUri, exoPlayer, previewFrame, autoPlayRequested, isEnded, positionMs, durationMs, controlsVisible, bufferedPositionMs, maxDuration, badgeSeconds) },
            )

            Spacer(modifier = Modifier.height(4.dp))
        }
    }

    /**
     * This reuses the player in playerState if one exists. Otherwise it builds one on the
     * application context, so the player does not hold an Activity, and stores it back into the
     * state. Repeat is off, so the end state is reached, and volume is full.
     */
    fun getOrCreatePlayer(context: Context, playerState: MutableState<ExoPlayer?>): ExoPlayer {
        return playerState.value ?: ExoPlayer.Builder(context.applicationContext).build().also {
            it.addListener(object : Player.Listener {})
            it.repeatMode = Player.REPEAT_MODE_OFF
            it.volume = 1f
            playerState.value = it
        }
    }

    /**
     * This is a plain setter, useful where a lambda needs to update a flag without capturing the
     * State's value property.
     */
    fun updateFlag(flag: MutableState<Boolean>, value: Boolean) {
        flag.value = value
    }

}
