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

val throwAccentColor = Color(0xFFFF4FA3)
val accentColorAlt = Color(0xFF8C52FF)
// IDs уже проигравших throw-анимацию (защита от повторного запуска на рекомпозиции)
val arrivedThrows: MutableSet<String> = Collections.synchronizedSet(HashSet())

fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/** The flag's value, read as the settings' lock tile reads it. */
@JvmName("readFlagOf")
fun MutableState<Boolean>.readFlag(): Boolean = value

@Composable
fun ThrowCard(music: MusicItem, isPlaying: Boolean, progress: Float, spinAngle: Float, onTogglePlay: () -> Unit) {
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
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = music.title.ifBlank { "Без названия" }, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(text = music.artist.ifBlank { "Неизвестный" }, color = AppColors.ThemeAccents.accentRose, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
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
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress.coerceIn(0f, 1f))
                    .height(4.dp)
                    .background(Brush.horizontalGradient(listOf(accentColor, AppColors.ThemeAccents.getPrimaryState())))
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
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
    val haptic = LocalHapticFeedback.current
    val reduceMotion = AppSettings.isReduceMotion()

    // Анимируем вылет ТОЛЬКО если сообщению < 2 минут (живое событие, а не история)
    // и фрейм ещё не проигрывал анимацию. При прокрутке чата перепосадки не будет.
    val shouldAnimate = remember(id) {
        // A timestamp that cannot be parsed counts as not fresh, so the frame appears fully shown
        // with no animation.
        val ts = parseTimestamp(timestamp)
        // Freshness is checked before the id is recorded, and the id is recorded every time. A
        // frame therefore animates at most once per id for the life of the process, even if it
        // leaves and re-enters composition.
        val fresh = ts != null && abs(System.currentTimeMillis() - ts) < 120_000L && !arrivedThrows.contains(id)
        arrivedThrows.add(id)
        // Reduce-motion suppresses the animation, but the id is still marked as arrived, so
        // turning the setting off later will not replay old throws.
        fresh && !reduceMotion
    }

    // Прогресс появления фрейма: 0 → 1
    val arriveScale = remember(id) { Animatable(if (shouldAnimate) 0f else 1f) }
    val ringScale = remember(id) { Animatable(if (shouldAnimate) 0f else 1f) }

    LaunchedEffect(id) {
        // A value already at 1 means no animation is due. Returning here also skips the haptic, so
        // replayed or old frames stay silent.
        if (arriveScale.value >= 1f) return@LaunchedEffect
        if (isIncoming) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // The ring runs in a child coroutine alongside the arrival. At 520 ms it outlasts the 480
        // ms arrival, so the halo is still fading after the card settles.
        launch { ringScale.animateTo(1f, tween(520, easing = LinearOutSlowInEasing)) }
        arriveScale.animateTo(1f, tween(480, easing = FastOutSlowInEasing))
    }

    // Инициал собеседника — для аватара
    val peerInitial = peerName.firstOrNull()?.uppercase() ?: "?"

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
                    val ringProgress = ringScale.value
                    // The ring is drawn only strictly between 0 and 1. It is invisible both before
                    // the throw and once settled, including frames that never animate.
                    if (ringProgress > 0f && ringProgress < 1f) {
                        val c = Offset(size.width / 2f, size.height / 2f)
                        // The radius grows from half the canvas to its full size. For a 56 dp
                        // canvas at progress 0.5, r = 28 × 1.5 = 42 dp, so the halo spills past
                        // the avatar box.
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
                    Text(
                        text = if (isIncoming) peerInitial else "Я",
                        color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black
                    )
                }
            }

            Box(
                modifier = Modifier
                    .padding(
                        start = if (isIncoming) 0.dp else 32.dp,
                        top = 22.dp,
                        end = if (isIncoming) 32.dp else 0.dp
                    )
                    .graphicsLayer {
                        alpha = arriveScale.value
                        // Scale runs from 0.72 to 1 as arrival goes from 0 to 1; at 0.5 it is 0.72
                        // + 0.14 = 0.86.
                        scaleX = 0.72f + 0.28f * arriveScale.value
                        scaleY = scaleX
                        // Growth is pinned to the top corner on the avatar side (right for
                        // incoming, left for outgoing), so the card seems to unfold out of the
                        // avatar.
                        transformOrigin = TransformOrigin(if (isIncoming) 1f else 0f, 0f)
                    }
            ) {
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

@Composable
fun MusicThrowStage(music: MusicItem, peerName: String, onClose: () -> Unit, onThrown: () -> Unit) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val reduceMotion = AppSettings.isReduceMotion()

    var mediaPlayer by remember { mutableStateOf<MediaPlayer?>(null) }
    var playerFd by remember { mutableStateOf<ParcelFileDescriptor?>(null) }
    val isPlayingState = remember { mutableStateOf(false) }
    var isPlaying by isPlayingState
    val progressState = remember { mutableFloatStateOf(0f) }
    var progress by progressState

    LaunchedEffect(music.id) {
        try {
            // A null descriptor leaves the player unset. Play/pause then does nothing, and the
            // card shows no progress.
            val pfd = context.contentResolver.openFileDescriptor(Uri.parse(music.data), "r") ?: return@LaunchedEffect
            playerFd = pfd
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                setDataSource(pfd.fileDescriptor)
                // prepare() is synchronous and runs on the composition's coroutine. Any failure
                // here or in setDataSource is swallowed, leaving isPlaying false.
                prepare()
                start()
                // At the end the play flag and progress go back (PlaybackCompletionListener5 kind 0).
                setOnCompletionListener(PlaybackCompletionListener5(0, isPlayingState, progressState))
            }
            progress = 0f
            // Setting isPlaying starts the progress polling effect below.
            isPlaying = true
        } catch (_: Exception) { }
    }

    // Keyed on Unit, so cleanup happens once when the stage leaves composition. The player is
    // released before its file descriptor is closed, and the close is guarded because it can
    // throw.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer?.release()
            mediaPlayer = null
            runCatching { playerFd?.close() }
            playerFd = null
        }
    }

    // Restarts whenever isPlaying flips. While playing, it samples the position every 500 ms; on
    // pause the loop ends and progress holds its last value.
    LaunchedEffect(isPlaying) {
        while (isPlaying) {
            mediaPlayer?.let { player ->
                val duration = player.duration
                // Guards against dividing by a zero or negative duration, which the player can
                // report for unknown-length streams.
                if (duration > 0) {
                    progress = player.currentPosition.toFloat() / duration.toFloat()
                }
            }
            delay(500)
        }
    }

    val cardOffset = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    val flight = remember { Animatable(0f) }
    val dragLift = remember { Animatable(0f) }
    var dragStart by remember { mutableStateOf(Offset.Zero) }
    var dragStartPos by remember { mutableStateOf(Offset.Zero) }
    var isLaunched by remember { mutableStateOf(false) }
    val velocityTracker = remember { VelocityTracker() }

    val infiniteTransition = rememberInfiniteTransition(label = "throwPulse")
    val rotation = infiniteTransition.animateFloat(
        initialValue = 0.55f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "throwGlow"
    )
    val spinAngle = infiniteTransition.animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(
            tween(4200, easing = LinearEasing)
        ),
        label = "throwSpin"
    )

    // Once a throw is launched, outside taps and back presses are ignored, so the fly-off
    // animation and onThrown always complete.
    Dialog(
        onDismissRequest = { if (!isLaunched) onClose() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Карточка в центре экрана; её тянут вверх, чтобы бросить трек
            Box(
                modifier = Modifier
                    .pointerInput(music.id) {
                        detectDragGestures(
                            onDragStart = { offset ->
                                dragStart = offset
                                dragStartPos = cardOffset.value
                                velocityTracker.resetTracking()
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                scope.launch { dragLift.animateTo(1f, tween(120)) }
                            },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                velocityTracker.addPosition(change.uptimeMillis, change.position)
                                if (!isLaunched) {
                                    // Every drag event launches its own snapTo. Adding dragAmount
                                    // to the current value makes the card track the finger
                                    // one-to-one.
                                    scope.launch { cardOffset.snapTo(cardOffset.value + dragAmount) }
                                }
                            },
                            onDragEnd = {
                                if (!isLaunched) {
                                    val velocity = velocityTracker.calculateVelocity()
                                    // size here is the pointer-input area, i.e. the card box.
                                    // Dragging it up by more than half its own height counts as a
                                    // throw even if the finger moves slowly.
                                    val draggedUp = cardOffset.value.y - dragStartPos.y < -size.height / 2f
                                    // Velocity is in px/s, with negative y meaning upward; a flick
                                    // faster than 300 px/s up launches regardless of distance.
                                    if (velocity.y < -300f || draggedUp) {
                                        // Set before any animation starts, so later drag, end and
                                        // cancel events, plus dismiss requests, are all ignored
                                        // from this point on.
                                        isLaunched = true
                                        if (!reduceMotion) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        // With reduce-motion the duration is 0, so the card jumps
                                        // off at once and onThrown fires almost immediately.
                                        val duration = if (reduceMotion) 0 else 360
                                        scope.launch {
                                            // The fade/shrink runs in parallel with the offset
                                            // animation, and both use the same duration, so they
                                            // finish together.
                                            launch { flight.animateTo(1f, tween(duration, easing = LinearEasing)) }
                                            cardOffset.animateTo(
                                                Offset(cardOffset.value.x, -size.height * 3f),
                                                tween(duration, easing = LinearEasing)
                                            )
                                            // Called only after the offset animation completes,
                                            // i.e. once the card is off screen.
                                            onThrown()
                                        }
                                    } else {
                                        scope.launch {
                                            // On a short, slow drag the card springs back to
                                            // centre while the lift scale relaxes in parallel.
                                            launch { dragLift.animateTo(0f) }
                                            cardOffset.animateTo(Offset.Zero)
                                        }
                                    }
                                }
                            },
                            onDragCancel = {
                                if (!isLaunched) {
                                    scope.launch {
                                        // Cancellation snaps back without animation, unlike the
                                        // spring-back on a released drag.
                                        launch { dragLift.snapTo(0f) }
                                        cardOffset.snapTo(Offset.Zero)
                                    }
                                }
                            }
                        )
                    }
                    .graphicsLayer {
                        translationX = cardOffset.value.x
                        translationY = cardOffset.value.y
                        // Lift adds up to 5% while held; flight removes up to 60%. For example,
                        // lift 1 and flight 0.5 gives 1.05 × 0.7 = 0.735.
                        val scale = (1f + dragLift.value * 0.05f) * (1f - flight.value * 0.6f)
                        scaleX = scale
                        scaleY = scale
                        // The card is fully transparent when flight reaches 1, so nothing is
                        // visible at the off-screen target.
                        alpha = 1f - flight.value
                    },
                contentAlignment = Alignment.Center
            ) {
                ThrowCard(
                    music = music,
                    isPlaying = isPlaying,
                    progress = progress,
                    spinAngle = spinAngle.value,
                    onTogglePlay = {
                        val player = mediaPlayer ?: return@ThrowCard
                        if (isPlaying) player.pause() else player.start()
                        isPlaying = !isPlaying
                    }
                )
            }

            Spacer(Modifier.height(18.dp))

            // Инструкция над полосой
            Surface(color = Color.Black.copy(alpha = 0.55f), shape = RoundedCornerShape(18.dp), modifier = Modifier.padding(horizontal = 24.dp)) {
                Text(
                    if (peerName.isBlank()) "Удерживайте и тяните вверх — трек прилипнет к аватару собеседника"
                    else "Удерживайте и тяните вверх — трек прилипнет к аватару «$peerName»",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp),
                    color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(Modifier.height(22.dp))

            // Полоса по ширине экрана
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .background(accentColor.copy(alpha = 0.18f))
                    .border(2.dp, accentColor.copy(alpha = 0.7f), RoundedCornerShape(26.dp))
                    .height(62.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Despite its name, rotation pulses between 0.55 and 1 every 900 ms, with reverse
                // repeat, and is used only as this hint's opacity.
                Text("🎯  Удерживайте и тяните вверх", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.graphicsLayer { alpha = rotation.value })
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 18.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Cancel always closes, even mid-throw, unlike dismissal via onDismissRequest.
                TextButton(onClick = onClose) {
                    Text("Отмена", color = Color.White, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}
