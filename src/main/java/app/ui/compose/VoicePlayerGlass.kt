/*
 * Renders a voice-message bubble with a play/pause button, a 40-bar waveform that doubles as a
 * seek area, an elapsed/total time label and a speed chip. Taps go to togglePlayback, which runs
 * one of two paths. When onRequestAudio is given, the bytes are fetched into a cache file and
 * played on a player local to the bubble. Otherwise the Base64 voice payload is played on the
 * shared MediaPlaybackUtil player. Both paths and the drawing share three remembered states: the
 * 0/1/2 player state, a 0..1 progress fraction and the duration, which polling coroutines update
 * every 50 ms.
 */
package app.ui.compose

import android.content.Context
import android.media.MediaPlayer
import android.util.Base64
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.MediaPlaybackUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Random
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.sin
import su.garrotec.viewmodel.Message
import app.ui.compose.MessageHighlight as Analytics
import app.ui.compose.voiceAccentColor as accentColor

/**
 * Used for the playing border, the icon tint and the played bars; the file reads it through the
 * accentColor import alias.
 */
private val voiceAccentColor = Color(0xFF22D3EE)
val playbackSpeeds = listOf(1f, 1.5f, 2f)

/**
 * Voice message bubble: play/pause button, tappable waveform with elapsed time
 * and a playback speed toggle.
 */
@Composable
fun VoiceMessagePlayer(message: Message, isCurrentUser: Boolean, onRequestAudio: (suspend (String) -> ByteArray?)?
) {
    // The context supplies cacheDir for the temporary audio files written by togglePlayback.
    val context = LocalContext.current
    // Coroutines launched on this scope by togglePlayback, including its polling loops, are
    // cancelled when the bubble leaves composition.
    val scope = rememberCoroutineScope()
    
    val playerState = remember { mutableIntStateOf(0) } // 0 = Idle, 1 = Playing, 2 = Paused
    // Fraction of the audio played, 0..1, written only by the polling loops and reset to 0 when
    // playback ends.
    val progress = remember { mutableFloatStateOf(0f) }
    // Stays 0 until a player has been prepared, so until the first play the label shows only the
    // placeholder text.
    val durationMs = remember { mutableIntStateOf(0) }
    
    // Smooths the 50 ms polling steps into a 150 ms tween, so bars and the elapsed time advance
    // without jumps.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.floatValue, 
        animationSpec = tween(150), 
        label = "vp")
    
    // Filled only on the onRequestAudio path; on the shared-player path it stays null.
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // Keyed on message, so a different message gets a fresh holder; the file it points to is
    // deleted on dispose.
    val tempFile = remember(message) { mutableStateOf<File?>(null) }

    // Read during composition, so a change of the global speed recomposes the chip label.
    val speed = app.ui.compose.FloatStateHolder.scale.floatValue
    
    // Seeded from message.id's hash, so the same message always draws the same bars. The sine
    // envelope makes the middle bars tallest: bar 0 has base ≈ 0.039*0.55+0.45 ≈ 0.47 and bar 20
    // has base ≈ 1.0. The random factor 0.2..1.0 scales that, and the result is clamped to
    // 0.12..1.
    val waveform = remember(message) {
        val rng = Random(message.id.hashCode().toLong())
        List(40) { i ->
            val base = sin((i + 0.5) * PI / 40).toFloat() * 0.55f + 0.45f
            ((0.2f + rng.nextFloat() * 0.8f) * base).coerceIn(0.12f, 1f)
        }
    }

    // Runs when the bubble leaves composition or message.id changes. Exceptions from stop/release
    // are swallowed, so the temp file is still deleted.
    DisposableEffect(message.id) {
        onDispose {
            try {
                mediaPlayer.value?.stop()
                mediaPlayer.value?.release()
                // The shared player is released only if it holds this message, so disposing one
                // bubble does not stop another message's playback.
                if (MediaPlaybackUtil.isPlayingFor(message.id)) MediaPlaybackUtil.release()
            } catch (_: Exception) {
            }
            tempFile.value?.delete()
        }
    }

    val shape = RoundedCornerShape(20.dp)
    // Only state 1 counts; a paused bubble (2) shows the play icon and no border.
    val isPlayingNow = playerState.intValue == 1

    Row(
        modifier = Modifier
            .width(264.dp)
            .clip(shape)
            .then(
                if (isPlayingNow) Modifier.border(
                    width = 1.dp,
                    color = accentColor.copy(alpha = 0.55f),
                    shape = shape
                ) else Modifier
            )
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The same text serves as the click label, so accessibility matches the icon shown.
        val playActionDescription = if (isPlayingNow) "Пауза" else "Слушать"

        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(
                    brush = Brush.radialGradient(listOf(accentColor.copy(alpha = 0.35f), Color(0xFF07243A)))
                )
                .border(1.5f.dp, accentColor.copy(alpha = 0.85f), CircleShape)
                .clickable(
                    role = Role.Button,
                    onClickLabel = playActionDescription,
                    onClick = {
                        togglePlayback(message, mediaPlayer, scope, onRequestAudio, tempFile, context, playerState, progress, durationMs)
                    }
                )
                .semantics(properties = pelvivel.UiStyleBlock(isPlayingNow, 6) as androidx.compose.ui.semantics.SemanticsPropertyReceiver.() -> Unit),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = if (isPlayingNow) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = accentColor
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Keyed on the duration, so the tap handler restarts with the new length once playback
            // has set it.
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(28.dp)
                    .pointerInput(durationMs.intValue) {
                        // A tap seeks this voice note (its own or the shared player) once it has a length and is
                        // playing or paused; else it starts it (ScreenActions, kind 3).
                        @Suppress("UNCHECKED_CAST")
                        detectTapGestures(onTap = ScreenActions(this, durationMs, playerState, mediaPlayer, message, progress, scope, onRequestAudio as kotlin.jvm.functions.Function2<*, *, *>?, tempFile, context) as (Offset) -> Unit)
                    }
                    .semantics { 
                        contentDescription = "Ползунок голосового"
                    }
                ) {
                    // Each bar takes 3.5dp plus a 2.5dp gap, a 6dp step; the 40 bars need 240dp in
                    // all.
                    val centerY = size.height / 2f
                    val barWidth = 3.5.dp.toPx()
                    val gap = 2.5.dp.toPx()
                    val step = barWidth + gap
                    // Center waveform block if fewer bars than width allows
                    val totalWidthNeeded = waveform.size * step
                    // Example: a 250dp-wide canvas gives a (250-240)/2 = 5dp offset; a canvas
                    // narrower than 240dp gives 0.
                    val startOffset = if (size.width > totalWidthNeeded) (size.width - totalWidthNeeded) / 2f else 0f

                    waveform.forEachIndexed { index, amp ->
                        val pos = index.toFloat() / waveform.size
                        // A bar is lit once its start fraction index/40 is at or below the
                        // animated progress. At progress 0.5, bars 0..20 are lit (20/40 = 0.5). In
                        // the idle state no bar is lit.
                        val isReached = playerState.intValue != 0 && pos <= animatedProgress

                        val color = when {
                            isReached -> accentColor
                            else -> Color.White.copy(alpha = 0.18f)
                        }

                        // Maps amplitude to 35%..100% of the canvas height: amp 0.12 gives 0.428
                        // and amp 1 gives 1.0.
                        val dynamicHeight = 0.35f + (0.65f * amp)
                        val maxBarHeight = size.height * dynamicHeight
                        val x = startOffset + index * step

                        // x is clamped to width minus barWidth, so on a narrow canvas the
                        // overflowing bars stack at the right edge instead of being clipped.
                        drawRoundRect(
                            color = color,
                            topLeft = Offset(x.coerceAtMost(size.width - barWidth), centerY - maxBarHeight / 2f),
                            size = Size(barWidth, maxBarHeight),
                            cornerRadius = CornerRadius(1.5.dp.toPx())
                        )
                    }
                }

            Text(
                text = if (playerState.intValue != 0 && durationMs.intValue > 0) {
                    // Elapsed time is progress times durationMs, in the same unit formatDuration
                    // takes. Example: 0.25 × 8000 = 2000 gives "0:02 / 0:08".
                    val currentSecs = (animatedProgress * durationMs.intValue).toInt()
                    "${formatDuration(currentSecs)} / ${formatDuration(durationMs.intValue)}"
                } else if (durationMs.intValue > 0) {
                    formatDuration(durationMs.intValue)
                } else {
                    "Голосовое"
                },
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 11.sp
            )
        }

        Spacer(modifier = Modifier.width(6.dp))

        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White.copy(alpha = 0.08f))
                .border(1.dp, accentColor.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                .clickable(onClickLabel = "Скорость", role = Role.Button, onClick = CyclePlaybackSpeed(speed, mediaPlayer) as () -> Unit)
                .padding(horizontal = 7.dp, vertical = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // 1f shows "1x", 1.5f shows "1.5x", and 2f formats as "2.0x", which the replace turns
            // into "2x".
            Text(
                text = if (speed == 1f) "1x" else "${speed}x".replace(".0x", "x"),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

// Plays or pauses the message: a local player when the audio has to be requested, otherwise the shared player.
fun togglePlayback(
    message: Message,
    playerState: MutableState<MediaPlayer?>,
    scope: CoroutineScope,
    onRequestAudio: (suspend (String) -> ByteArray?)?,
    tempFileState: MutableState<File?>,
    context: Context,
    state: MutableIntState,
    progress: MutableFloatState,
    duration: MutableIntState
) {
    // With no voice payload nothing happens, even when onRequestAudio could fetch the audio.
    if (message.voice.isEmpty()) return

    // Still loading: ignore repeated taps
    if (state.intValue == 1 && playerState.value == null && !MediaPlaybackUtil.isPlayingFor(message.id)) return

    // Pause on the local player; highlighting is cleared and set again on resume.
    if (state.intValue == 1 && playerState.value != null) {
        try { playerState.value?.pause() } catch (_: Throwable) {}
        state.intValue = 2
        Analytics.clearHighlightedMessage(message.id)
    } else if (state.intValue == 2 && playerState.value != null) {
        // Speed is applied after start because applyPlaybackSpeed only sets it while the player is
        // playing.
        Analytics.setHighlightedMessage(message.id)
        try { playerState.value?.start() } catch (_: Throwable) {}
        applyPlaybackSpeed(playerState.value)
        state.intValue = 1
        // Polls every 50 ms while the state is 1 and the player exists. A stopped player with
        // progress at 0.99 or more counts as finished and returns the bubble to idle.
        scope.launch(Dispatchers.IO) {
            while (state.intValue == 1 && playerState.value != null) {
                // An IllegalStateException, as from a released player, ends the loop instead of
                // crashing the coroutine.
                try {
                    if (playerState.value!!.isPlaying) {
                        val curr = playerState.value!!.currentPosition
                        val total = playerState.value!!.duration
                        // Example: position 3000 of duration 12000 gives 0.25.
                        progress.floatValue = if (total > 0) (curr.toFloat() / total) else 0f
                    } else if (progress.floatValue >= 0.99f) {
                        state.intValue = 0
                        progress.floatValue = 0f
                        Analytics.clearHighlightedMessage(message.id)
                        break
                    }
                } catch (_: IllegalStateException) { break }
                delay(50)
            }
        }
    } else if (onRequestAudio != null) {
        // Before fetching, the shared player, any earlier local player and its temp file are
        // released, so only this bubble plays.
        MediaPlaybackUtil.release()
        Analytics.setHighlightedMessage(message.id)
        try { playerState.value?.stop(); playerState.value?.release() } catch (_: Throwable) {}
        playerState.value = null
        tempFileState.value?.delete()
        tempFileState.value = null
        // State 1 with no player marks the loading state that the guard above uses to ignore
        // repeated taps.
        state.intValue = 1
        scope.launch(Dispatchers.IO) {
            // Fetched bytes go to a new cache file; a null result or any exception leaves finalRef
            // null.
            val finalRef = try {
                onRequestAudio(message.id)?.let { bytes ->
                    File.createTempFile("garrotec_play_", ".m4a", context.cacheDir).apply { writeBytes(bytes) }
                }
            } catch (e: Exception) {
                null
            }
            // Stored even when null, so dispose deletes the file for any load that succeeded.
            tempFileState.value = finalRef
            // Plays only if the state is still 1 when the load ends; otherwise the bubble is set
            // to idle below.
            if (finalRef != null && state.intValue == 1) {
                // The player is built, prepared and started on the main thread.
                withContext(Dispatchers.Main) {
                    try {
                        val player = MediaPlayer().apply {
                            setDataSource(finalRef.absolutePath)
                            prepare()
                        }
                        playerState.value = player
                        duration.intValue = player.duration
                        player.start()
                        // At its end the player and its file are let go and the bubble goes back
                        // to idle (PlaybackCompletionListener4, then PlaybackCleanup2).
                        player.setOnCompletionListener(PlaybackCompletionListener4(finalRef, scope, playerState, tempFileState, message, state, progress))
                        applyPlaybackSpeed(player)
                        // Local progress loop: when the player is no longer playing, the state and
                        // progress are reset to idle.
                        scope.launch(Dispatchers.IO) {
                            while (state.intValue == 1 && playerState.value != null) {
                                try {
                                    if (playerState.value!!.isPlaying) {
                                        progress.floatValue = playerState.value!!.currentPosition.toFloat() / duration.intValue.toFloat()
                                    } else {
                                        state.intValue = 0
                                        progress.floatValue = 0f
                                    }
                                } catch (_: Exception) { break }
                                delay(50)
                            }
                        }
                    } catch (e: Exception) {
                        // A failed prepare or start leaves the bubble idle with no player stored.
                        state.intValue = 0
                    }
                }
            } else {
                // No bytes, or a state that changed during the load, returns the bubble to idle.
                state.intValue = 0
            }
        }
    } else {
        // Shared-player path, first case: this message is playing, so it pauses and its worker
        // thread is interrupted and dropped.
        if (MediaPlaybackUtil.isPlayingFor(message.id)) {
            MediaPlaybackUtil.player?.pause()
            MediaPlaybackUtil.worker?.interrupt()
            MediaPlaybackUtil.worker = null
            state.intValue = 2
            Analytics.clearHighlightedMessage(message.id)
            return
        }
        // Second case: this message is paused on the shared player, so it resumes, restarts the
        // worker and polls progress again.
        if (MediaPlaybackUtil.isPausedFor(message.id)) {
            Analytics.setHighlightedMessage(message.id)
            MediaPlaybackUtil.player?.start()
            applyPlaybackSpeed(MediaPlaybackUtil.player)
            MediaPlaybackUtil.startWorker()
            state.intValue = 1
            // AudioProgressPoller: polls while this message plays, and resets
            // the bubble once it stops unless it was paused.
            scope.launch { AudioProgressPoller(message, progress, state)() }
            return
        }

        Analytics.setHighlightedMessage(message.id)
        val id = message.id
        val voice = message.voice
        // Reset is stored as the shared listener so completion or error callbacks on the player
        // reset this bubble's state.
        // messageResetCoroutine: a paused player (state 2) is left as it is.
        val reset: () -> Unit = { messageResetCoroutine(message, state, progress) }
        // The shared player already holds this id: it is paused or resumed in place, without
        // reloading.
        if (MediaPlaybackUtil.playingId == id && MediaPlaybackUtil.player != null) {
            if (MediaPlaybackUtil.player!!.isPlaying) {
                MediaPlaybackUtil.player?.pause()
                MediaPlaybackUtil.worker?.interrupt()
                MediaPlaybackUtil.worker = null
            } else {
                MediaPlaybackUtil.player?.start()
                applyPlaybackSpeed(MediaPlaybackUtil.player)
                MediaPlaybackUtil.startWorker()
            }
        } else {
            // Otherwise the previous shared playback is released, and the payload is decoded into
            // a new cache file. The file, id and reset listener are stored on MediaPlaybackUtil
            // before the player exists.
            MediaPlaybackUtil.release()
            try {
                val bytes = Base64.decode(voice, Base64.DEFAULT)
                val temp = File.createTempFile("garrotec_play_", ".m4a", context.cacheDir)
                temp.writeBytes(bytes)
                MediaPlaybackUtil.tempFile = temp
                MediaPlaybackUtil.playingId = id
                MediaPlaybackUtil.listener = reset
                val player = MediaPlayer()
                player.setDataSource(temp.absolutePath)
                player.prepare()
                duration.intValue = player.duration
                player.start()
                applyPlaybackSpeed(player)
                player.setOnCompletionListener { MediaPlaybackUtil.listener?.invoke() }
                // Returning true marks the error as handled, so the completion listener is not
                // called as well; the reset still runs through the listener.
                player.setOnErrorListener { _, _, _ ->
                    MediaPlaybackUtil.listener?.invoke()
                    true
                }
                // Stored only after a successful prepare and start; on any exception the shared
                // state is released and the bubble reset.
                MediaPlaybackUtil.player = player
                MediaPlaybackUtil.startWorker()
            } catch (e: Exception) {
                MediaPlaybackUtil.release()
                reset()
                return
            }
        }
        // Set once playback has started or been toggled; a failed start returns above after reset.
        state.intValue = 1
        // MediaProgressTracker: the same polling for a playback just started.
        scope.launch { MediaProgressTracker(message, progress, state).track() }
    }
}

/**
 * Does nothing for a null player or one that is not playing. Example: a scale of 1.5 sets 1.5x on
 * the player's current params, and runCatching swallows any failure to apply it.
 */
fun applyPlaybackSpeed(player: MediaPlayer?) {
    player ?: return
    player.runCatching { if (isPlaying) playbackParams = playbackParams.setSpeed(app.ui.compose.FloatStateHolder.scale.floatValue) }
}

/**
 * Divides the input by 1000 and formats it as m:ss, with negatives shown as 0:00. Example: 83500
 * gives 83 s, so "1:23".
 */
fun formatDuration(seconds: Int): String {
    val s = max(seconds / 1000, 0)
    val mins = s / 60
    val secs = s % 60
    return "%d:%02d".format(mins, secs)
}

/** [VoiceMessagePlayer] for the restart lambdas that pass the composer (ParameterizedComposable). */
object VoicePlayerGlass {
    /**
     * Casts the untyped onRequestAudio back to the suspend function type and passes the call to
     * composer.emit.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun VoiceMessagePlayer(message: Message, isCurrentUser: Boolean, onRequestAudio: Function2<*, *, *>?, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.emit { VoiceMessagePlayer(message, isCurrentUser, onRequestAudio as (suspend (String) -> ByteArray?)?) }
}
