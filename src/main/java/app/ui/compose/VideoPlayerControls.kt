package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * The controls over a gallery video, as GalleryVideoPageControls calls them: a tap on the video
 * shows or hides them; the middle row ([VideoControlsRow]) steps to the previous ([onPrev])
 * or next ([onNext]) medium, seeks and plays or pauses; the glass panel at the bottom
 * ([VideoControlsContent]) seeks, mutes, steps the speed, shares and saves (when canSave, and not
 * while isSaving) and switches the fit. The controls hide 3 s after the last touch while playing.
 */
@Composable
fun VideoPlayerControls(
    player: ExoPlayer,
    onPrev: (() -> Unit)?,
    onNext: (() -> Unit)?,
    canSave: Boolean,
    isSaving: Boolean,
    onSave: () -> Unit,
    onShare: () -> Unit,
    isMuted: Boolean,
    onToggleMute: () -> Unit
) {
    val position = remember(player) { mutableLongStateOf(0L) }
    val duration = remember(player) { mutableLongStateOf(0L) }
    // The seek bar's dragged fraction (null when not dragging) and the controls' last touch.
    val dragged = remember(player) { mutableStateOf<Float?>(null) }
    val touched = remember(player) { mutableLongStateOf(System.currentTimeMillis()) }
    val playing = remember(player) { mutableStateOf(player.isPlaying) }
    val controlsVisible = remember(player) { mutableStateOf(true) }
    val muted = remember(player) { mutableStateOf(isMuted) }
    val speed = remember(player) { mutableFloatStateOf(player.playbackParameters.speed) }
    // «На весь экран» / «Вписать»: the page keeps its video view to itself, so only the flag changes here.
    val fullscreen = remember(player) { mutableStateOf(false) }
    LaunchedEffect(player) { pollProgress(player, position, duration) }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing.value = isPlaying
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // The panel's mute button flips the flag (and the player's volume); the page hears of it.
    LaunchedEffect(muted.value) { if (muted.value != isMuted) onToggleMute() }
    // hideFlagAfterDelay: not while the seek bar is dragged.
    LaunchedEffect(touched.longValue, playing.value, controlsVisible.value, dragged.value) { hideFlagAfterDelay(controlsVisible, playing, dragged) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            // A tap shows or hides the controls, a double tap seeks back 5 s or on 15 s (TapToSeekHandler).
            .pointerInput(player) { TapToSeekHandler(player, position, controlsVisible) }
    ) {
        AnimatedVisibility(controlsVisible.value, Modifier.align(Alignment.Center), enter = fadeIn(), exit = fadeOut()) {
            VideoControlsRow(onPrev, position, player, onNext, playing, controlsVisible)
        }
        AnimatedVisibility(
            controlsVisible.value,
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(12.dp),
            enter = fadeIn(),
            exit = fadeOut(),
            content = remember(player, canSave, isSaving, onShare, onSave, fullscreen.value) {
                VideoControlsContent(
                    dragged, duration, position, touched, player, muted, speed, canSave, isSaving, onShare, onSave,
                    fullscreen.value, { fullscreen.value = !fullscreen.value },
                )
            }.let { ui.chat.composableCast(it) },
        )
    }
}
