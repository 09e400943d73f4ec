/*
 * Renders a shared music track as a "thrown" card. ThrowCard draws the player card.
 * ThrownMusicFrame wraps a chat message in a caption, an initial badge and a one-time arrival
 * animation. MusicThrowStage hosts the throw dialog with its own MediaPlayer, and shares the
 * player, play flag and progress states with PlaybackProgressPoller, PlaybackCompletionListener5
 * and MusicThrowStageContent. arrivedThrows is one set for the whole process, so once any frame
 * has composed an id, later frames with that id never animate. The two colors defined here feed
 * the gradients, borders and ring of the card and the frame.
 */
package app.ui.compose

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.settings.AppSettings
import app.theme.AppColors
import java.util.Collections
import java.util.HashSet
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.compose.MusicMessage as MusicItem
import app.ui.compose.throwAccentColor as accentColor
import ui.chat.parseTimestamp

/**
 * Accent used in the card and frame gradients, the play button, the captions and the arrival ring;
 * it is also imported under the alias accentColor.
 */
val throwAccentColor = Color(0xFFFF4FA3)
/**
 * Second gradient stop, paired with the accent in the button, the disc label and the avatar badge.
 */
val accentColorAlt = Color(0xFF8C52FF)
// IDs уже проигравших throw-анимацию (защита от повторного запуска на рекомпозиции)
val arrivedThrows: MutableSet<String> = Collections.synchronizedSet(HashSet())

/**
 * Plain read of the state's value; when it is called during composition, the caller is subscribed
 * to later changes of that state, like any Compose state read.
 */
fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/** The flag's value, read as the settings' lock tile reads it. */
@JvmName("readFlagOf")
fun MutableState<Boolean>.readFlag(): Boolean = value

/**
 * Draws the playing card: a disc that spins only while isPlaying is true, the title and artist
 * with fallbacks, a round play/pause button that calls onTogglePlay, and a thin progress bar. All
 * values come in as parameters and the card keeps no state of its own.
 */
@Composable
@androidx.compose.runtime.NonRestartableComposable
fun ThrowCard(music: MusicItem, isPlaying: Boolean, progress: Float, spinAngle: Float, onTogglePlay: () -> Unit) = currentComposer.restartable(-1964302131, ButtonContent(music, isPlaying, progress, spinAngle, onTogglePlay, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // One shape is used for both the clip and the border, so the gradient border follows the same
    // rounded corners as the clipped background.
    val shape = RoundedCornerShape(26.dp)
    Column(
        modifier = Modifier
            .width(300.dp)
            .clip(shape)
            .background(Brush.linearGradient(listOf(Color(0xFF2A1450), Color(0xFF12224A))))
            .border(
                width = 1.5.dp,
                brush = Brush.linearGradient(listOf(accentColor, accentColorAlt, AppColors.ThemeAccents.getPrimaryState())),
                shape = shape
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The rotation layer sits before the clip, so the whole clipped disc turns. For
            // example, with spinAngle at 90 the disc shows a quarter turn while playing, and after
            // a pause it snaps back to 0 instead of holding its angle.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .graphicsLayer { rotationZ = if (isPlaying) spinAngle else 0f }
                    .clip(CircleShape)
                    .background(
                        Brush.sweepGradient(listOf(
                            Color(0xFF111111), Color(0xFF3A3A3A), Color(0xFF111111),
                            Color(0xFF2A2A2A), Color(0xFF111111)
                        ))
                    ),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(accentColor, accentColorAlt))),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(imageVector = Icons.Default.MusicNote, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
                }
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column the width left between the 64dp disc and the 48dp
            // button, which is what lets single-line titles end in an ellipsis instead of pushing
            // the button off the card.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // A blank or whitespace-only title falls back to a fixed placeholder; the artist
                // line below does the same.
                Text(text = music.title.ifBlank { "Без названия" }, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(text = music.artist.ifBlank { "Неизвестный" }, color = AppColors.ThemeAccents.accentRose, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // The click label and the icon's description both flip with isPlaying, so
            // accessibility services announce the action a tap will perform, not the current
            // state.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(accentColor, accentColorAlt)))
                    .clickable(onClickLabel = if (isPlaying) "Пауза" else "Слушать", role = Role.Button, onClick = onTogglePlay),
                contentAlignment = Alignment.Center
            ) {
                Icon(imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = if (isPlaying) "Пауза" else "Слушать", modifier = Modifier.size(26.dp), tint = Color.White)
            }
        }
        Spacer(Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Color.White.copy(alpha = 0.12f))
        ) {
            // The fill is clamped, so out-of-range progress cannot overflow the track: 0.25 fills
            // a quarter, 1.3 fills it fully and -0.1 draws nothing.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress.coerceIn(0f, 1f))
                    .height(4.dp)
                    .background(Brush.horizontalGradient(listOf(accentColor, AppColors.ThemeAccents.getPrimaryState())))
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            // Fixed notice under the bar; it does not depend on any parameter.
            Text("Слушаете только вы", color = Color.White.copy(alpha = 0.55f), fontSize = 12.sp)
        }
    }
}

/**
 * Фрейм брошенного трека: подпись, аватар с инициалом и содержимое сообщения.
 * Свежий фрейм один раз появляется с анимацией и расходящимся кольцом.
 */
@Composable
fun ThrownMusicFrame(
    id: String,
    isIncoming: Boolean,
    peerName: String,
    timestamp: String,
    content: @Composable () -> Unit
) {
    // Captured during composition because the haptic call happens later, inside the coroutine of
    // LaunchedEffect.
    val haptic = LocalHapticFeedback.current
    // Read on every composition, but it only matters inside remember(id). A change to the setting
    // later does not affect a frame whose id is already remembered.
    val reduceMotion = AppSettings.isReduceMotion()

    // Анимируем вылет ТОЛЬКО если сообщению < 2 минут (живое событие, а не история)
    // и фрейм ещё не проигрывал анимацию. При прокрутке чата перепосадки не будет.
    val shouldAnimate = remember(id) {
        // Example: a timestamp 90 s old is fresh and one 3 min old is not. Because of abs, a
        // timestamp up to 2 min in the future also counts as fresh. An unparseable timestamp gives
        // null and is never fresh.
        val ts = parseTimestamp(timestamp)
        val fresh = ts != null && abs(System.currentTimeMillis() - ts) < 120_000L && !arrivedThrows.contains(id)
        // The id is recorded even when the frame will not animate (old message or reduced motion).
        // That means turning reduced motion off later, or recreating the frame, never replays the
        // arrival for this id.
        arrivedThrows.add(id)
        fresh && !reduceMotion
    }

    // Прогресс появления фрейма: 0 → 1
    val arriveScale = remember(id) { Animatable(if (shouldAnimate) 0f else 1f) }
    // When there is no animation, both values start at 1. The ring is drawn only strictly between
    // 0 and 1, so it stays hidden, and the content shows at full size and opacity from the first
    // frame.
    val ringScale = remember(id) { Animatable(if (shouldAnimate) 0f else 1f) }

    // Keyed on id, so it runs once per message. The early return skips the haptic and both
    // animations for frames that start already at 1.
    LaunchedEffect(id) {
        if (arriveScale.value >= 1f) return@LaunchedEffect
        // Only incoming throws give haptic feedback, and only when the arrival actually animates.
        if (isIncoming) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // The ring runs in a child coroutine at the same time as the 480 ms arrival, and it
        // finishes 40 ms later.
        launch { ringScale.animateTo(1f, tween(520, easing = LinearOutSlowInEasing)) }
        arriveScale.animateTo(1f, tween(480, easing = FastOutSlowInEasing))
    }

    // Инициал собеседника — для аватара
    val peerInitial = peerName.firstOrNull()?.uppercase() ?: "?"

    // Incoming frames line up at the end side and own frames at the start side. The avatar, the
    // content offset and the hint padding below all mirror this choice.
    Column(
        horizontalAlignment = if (isIncoming) Alignment.End else Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        if (isIncoming) {
            Text(
                "🎯 Трек прилип к аватару · ${peerName.ifBlank { "собеседник" }}",
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                color = accentColor, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
        } else {
            Text(
                "🎯 Трек прилип к вам",
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                color = accentColor, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
        }

        // Область фрейма: аватар в углу, содержимое со сдвигом от него
        Box {
            // The avatar sits in the top corner on the aligned side. The content box below is
            // padded away from that corner, so the two overlap only by the top offset.
            Box(
                modifier = Modifier
                    .align(if (isIncoming) Alignment.TopEnd else Alignment.TopStart)
                    .padding(top = 4.dp)
                    .size(56.dp),
                contentAlignment = Alignment.Center
            ) {
                // Кольцо-ореол распространения — видно только в момент прилёта
                Canvas(
                    modifier = Modifier.size(56.dp)
                ) {
                    // Read inside the draw block, so each animation frame only redraws the canvas
                    // and does not recompose the frame.
                    val ringProgress = ringScale.value
                    if (ringProgress > 0f && ringProgress < 1f) {
                        val c = Offset(size.width / 2f, size.height / 2f)
                        // The radius grows from half the canvas to its full size while the alpha
                        // fades. For example, on the 56dp canvas at progress 0.5, the radius is 28
                        // × 1.5 = 42dp at alpha 0.5, so the glow reaches past the canvas bounds.
                        val r = (size.minDimension / 2f) * (1f + ringProgress)
                        drawCircle(
                            brush = Brush.radialGradient(
                                listOf(accentColor.copy(alpha = 0.55f), Color.Transparent),
                                center = c, radius = r
                            ),
                            radius = r, center = c, alpha = 1f - ringProgress
                        )
                    }
                }

                // Бейдж с инициалом
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(listOf(AppColors.ThemeAccents.getPrimaryState(), accentColorAlt, accentColor))
                        )
                        .border(2.dp, Color.White.copy(alpha = 0.85f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Incoming frames show the peer's initial: the first character uppercased, or
                    // "?" for an empty name, so "xyz" gives "X". Own frames always show a fixed
                    // label.
                    Text(
                        text = if (isIncoming) peerInitial else "Я",
                        color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black
                    )
                }
            }

            // The 32dp side padding keeps the content clear of the avatar, and the 22dp top
            // padding lets the 56dp avatar overlap its upper edge.
            Box(
                modifier = Modifier
                    .padding(
                        start = if (isIncoming) 0.dp else 32.dp,
                        top = 22.dp,
                        end = if (isIncoming) 32.dp else 0.dp
                    )
                    .graphicsLayer {
                        // The layer block reads arriveScale while drawing, so the arrival animates
                        // without recomposing the content.
                        alpha = arriveScale.value
                        // The scale maps progress 0–1 onto 0.72–1: at 0 it is 0.72, at 0.5 it is
                        // 0.86, and at 1 it is full size. Opacity follows the raw progress.
                        scaleX = 0.72f + 0.28f * arriveScale.value
                        scaleY = scaleX
                        // The origin is the top corner on the avatar side (1,0 is top-right for
                        // incoming frames), so the content appears to grow out of the avatar.
                        transformOrigin = TransformOrigin(if (isIncoming) 1f else 0f, 0f)
                    }
            ) {
                // The tab is declared after the content so it draws on top of it, at the same
                // corner as the avatar. Its horizontal flip mirrors it for incoming frames.
                content()

                // Маленькая «лапка» у края фрейма со стороны аватара
                Box(
                    modifier = Modifier
                        .align(if (isIncoming) Alignment.TopEnd else Alignment.TopStart)
                        .size(46.dp, 16.dp)
                        .graphicsLayer { scaleX = if (isIncoming) -1f else 1f }
                        .background(Color.White.copy(alpha = 0.28f), RoundedCornerShape(3.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.35f), RoundedCornerShape(3.dp))
                )
            }
        }

        // The 38dp side padding is the content's 32dp avatar offset plus the 6dp used on the other
        // side, so the hint lines up under the content.
        Text(
            text = "Удерживайте трек, чтобы поставить эмоцию",
            modifier = Modifier.padding(
                start = if (isIncoming) 6.dp else 38.dp,
                top = 4.dp,
                end = if (isIncoming) 38.dp else 6.dp
            ),
            color = Color.White.copy(alpha = 0.45f),
            fontSize = 12.sp
        )
    }
}

/**
 * Dialog that opens the track, starts playing it at once, and tracks its progress. It hands the
 * player, flags, animation values and drag state to MusicThrowStageContent, and frees the player
 * and the descriptor when it leaves composition.
 */
@Composable
fun MusicThrowStage(music: MusicItem, peerName: String, onClose: () -> Unit, onThrown: () -> Unit) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val reduceMotion = AppSettings.isReduceMotion()

    // Kept as state objects rather than only as delegated variables, because the same objects are
    // passed to PlaybackProgressPoller, PlaybackCompletionListener5 and MusicThrowStageContent.
    val playerState = remember { mutableStateOf<MediaPlayer?>(null) }
    var mediaPlayer by playerState
    // Kept alongside the player so that disposal can close the descriptor, not just release the
    // player.
    var playerFd by remember { mutableStateOf<ParcelFileDescriptor?>(null) }
    val isPlayingState = remember { mutableStateOf(false) }
    var isPlaying by isPlayingState
    val progressState = remember { mutableFloatStateOf(0f) }
    var progress by progressState

    // Opens the track once per music.id. A blank value or one with no ':' is treated as encoded
    // data and decoded to a temp file. A value with a ':' goes through the content resolver as a
    // URI.
    LaunchedEffect(music.id) {
        // created tracks the new player from the moment it is built. If setDataSource, prepare or
        // start throws, the catch releases it, because mediaPlayer has not yet been assigned.
        var created: MediaPlayer? = null
        try {
            // A null descriptor leaves the player unset. Play/pause then does nothing, and the
            // card shows no progress.
            // A track sent from this device holds its audio as Base64: it plays from a temp file (DecodeToTempFileCoroutine).
            val temp = if (music.data.isBlank() || music.data.contains(':')) null else DecodeToTempFileCoroutine(music, context)
            val pfd = (if (temp != null) ParcelFileDescriptor.open(temp, ParcelFileDescriptor.MODE_READ_ONLY)
                else context.contentResolver.openFileDescriptor(Uri.parse(music.data), "r")) ?: return@LaunchedEffect
            // Stored before the player is built, so disposal still closes the descriptor if player
            // setup fails.
            playerFd = pfd
            // apply runs setup, prepare and start before the result is assigned. mediaPlayer
            // therefore only ever holds a player that reached start.
            mediaPlayer = MediaPlayer().also { created = it }.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                setDataSource(pfd.fileDescriptor)
                prepare()
                start()
                // At the end the play flag and progress go back (PlaybackCompletionListener5 kind 0).
                setOnCompletionListener(PlaybackCompletionListener5(0, isPlayingState, progressState))
            }
            // The progress reset and the play flag are set only after a successful start. Flipping
            // isPlaying to true is what starts the progress effect.
            progress = 0f
            isPlaying = true
        } catch (_: Exception) { if (created !== mediaPlayer) created?.release() }
    }

    // The Unit key runs this once for the life of the stage. runCatching stops a failing close
    // from throwing out of onDispose, and both fields are cleared afterwards.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer?.release()
            mediaPlayer = null
            runCatching { playerFd?.close() }
            playerFd = null
        }
    }

    // Restarts whenever isPlaying flips. While playing, it samples the position (PlaybackProgressPoller);
    // on pause the loop ends and progress holds its last value.
    LaunchedEffect(isPlaying) { PlaybackProgressPoller(playerState, isPlayingState, progressState)(this) }

    // The stage's own states (MusicThrowStageContent): the card's drag offsets and resting place,
    // the avatar's size and arrival pulse, and whether the track already sticks (is being sent).
    val isSending = remember { mutableStateOf(false) }
    // Starts at 0 and is handed to the content for the avatar's arrival pulse.
    val pulse = remember { Animatable(0f) }
    // Zero until the content measures the stage and writes its size here.
    val boxSize = remember { mutableStateOf(IntSize.Zero) }
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    val positionState = remember { mutableStateOf(Offset.Zero) }
    // Remembered so the velocity samples of one drag survive recompositions during that drag.
    val velocityTracker = remember { VelocityTracker() }

    // One transition drives both the halo and the disc, and it runs for as long as the stage is
    // composed.
    val infiniteTransition = rememberInfiniteTransition(label = "throwPulse")
    // The avatar's halo breathes between 0.55 and 1 every 900 ms.
    val glow = infiniteTransition.animateFloat(
        initialValue = 0.55f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "throwGlow"
    )
    // Repeats in restart mode, 0→360° every 4200 ms, so 1050 ms in the disc has turned 90°. Since
    // 360° looks the same as 0°, the restart does not jump.
    val spinAngle = infiniteTransition.animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(
            tween(4200, easing = LinearEasing)
        ),
        label = "throwSpin"
    )

    // Once the track sticks, outside taps and back presses are ignored (DismissAction), so the
    // throw and onThrown always complete.
    Dialog(
        onDismissRequest = remember(onClose) { DismissAction(onClose, isSending, 0) },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The content is invoked with the current composer. It gets !reduceMotion, so it receives
        // true when motion is allowed, plus the shared drag, playback and animation states.
        @Suppress("UNCHECKED_CAST")
        MusicThrowStageContent(
            onClose, isSending, peerName, glow, pulse, boxSize, offsetX, offsetY, velocityTracker, haptic, scope,
            !reduceMotion, onThrown, positionState, playerState as MutableState<Boolean>, music, isPlayingState, progressState, spinAngle
        ).invoke(currentComposer, 0)
    }
}
