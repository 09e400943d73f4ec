/*
 * Draws three keyboard panels in Compose: a media strip with source tiles and recent-media
 * thumbnails, a radial menu of media sources around a point, and the voice-recording overlay. The
 * strip and the radial menu share mediaSources, and the menu appends a voice item to it. Each tile
 * builds its click handler from onAction and its own item. Recent media reach the strip through
 * produceState, and each thumbnail turns an upward drag past a threshold into onRecentSend.
 * radialMenu and voiceOverlay take the caller's composer, wrap their body in a restart group and
 * register a scope lambda so that group can be recomposed on its own.
 */
@file:JvmName("KeyboardQuickKt")

package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import app.ui.compose.emit
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera2.RecentMedia
import app.ui.compose.formatDuration
import app.util.MediaPermissions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin
import app.theme.AppColors

/**
 * Five sources in display order, used by the strip tiles and as the first five radial items. The
 * colors are ARGB, so 0xFF at the front means fully opaque.
 */
private val mediaSources: List<QuickItem> = listOf(
    QuickItem(MediaKind.CAMERA, Icons.Default.PhotoCamera, "Камера", Color(0xFF33D6FF)),
    QuickItem(MediaKind.GALLERY, Icons.Default.PhotoLibrary, "Галерея", Color(0xFFB98CFF)),
    QuickItem(MediaKind.VIDEO, Icons.Default.Videocam, "Видео", Color(0xFF4BB8FF)),
    QuickItem(MediaKind.MUSIC, Icons.Default.Audiotrack, "Музыка", Color(0xFFFF7E99)),
    QuickItem(MediaKind.FILE, Icons.Default.Description, "Файлы", Color(0xFF69A7FF)),
)

/** Медиаполоса клавиатуры: быстрые источники и недавние снимки. */
@Composable
@JvmName("mediaStripPanel")
internal fun MediaStripPanel(
    onAction: (MediaKind) -> Unit,
    onRecentOpen: (RecentMedia) -> Unit,
    onRecentSend: (RecentMedia) -> Unit,
) {
    // The context is read once here and passed both to the producer and to the permission check
    // below.
    val context = LocalContext.current
    // The key is Unit, so the producer starts once when the panel enters composition and does not
    // restart on recomposition. Until it sets a value, recent stays the empty list and the
    // empty-state text is shown.
    val recent by produceState(emptyList<RecentMedia>(), Unit) { produceWords(context) }

    Column(
        Modifier
            .fillMaxSize()
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Плитки источников: иконка над подписью
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Every tile has weight 1f, so the five tiles split the row width equally after the
            // 6dp gaps.
            mediaSources.forEach { item ->
                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Brush.verticalGradient(listOf(AppColors.palette4, AppColors.palette5)))
                        .border(1.dp, item.color.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
                        .clickable(onClick = StateCallbackInvoker(onAction, item, 0) as () -> Unit)
                        .padding(vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The icon and the border share item.color; the border uses that color at 35%
                    // alpha.
                    Icon(item.icon, null, tint = item.color, modifier = Modifier.size(24.dp))
                    Spacer(Modifier.height(4.dp))
                    Text(item.title, color = AppColors.palette9, fontSize = 11.sp, maxLines = 1)
                }
            }
        }

        // Permission is checked during composition, so the text can tell "no photos yet" apart
        // from "no access yet".
        if (recent.isEmpty()) {
            Text(
                if (MediaPermissions.hasMediaReadPermission(context))
                    "Снимков пока нет"
                else
                    "Недавние снимки появятся после доступа к фото — откройте «Галерею» или медиапанель",
                Modifier.padding(horizontal = 12.dp),
                color = AppColors.palette10,
                fontSize = 12.sp,
            )
        } else {
            // The thumbnails scroll horizontally, and the hint below only appears when there is at
            // least one item.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Keying by uri ties each StripThumb's remembered lift and loaded bitmap to its
                // media item, so scrolling or reordering does not move that state to another
                // thumbnail.
                items(recent, key = { it.uri }) { item ->
                    StripThumb(item, onClick = { onRecentOpen(item) }, onSwipeUp = { onRecentSend(item) })
                }
            }
            Text(
                "Нажмите — посмотреть · смахните вверх — отправить",
                Modifier.padding(horizontal = 12.dp),
                color = AppColors.palette10,
                fontSize = 10.sp,
            )
        }
    }
}

/**
 * This is the composable entry point. It hands the current composer to radialMenu with changed =
 * 0, so no argument is marked as already known to be unchanged.
 */
@Composable
@JvmName("radialMenuComposable")
internal fun RadialMenu(position: Offset, width: Float, height: Float, onAction: (MediaKind) -> Unit, onClose: () -> Unit) =
    radialMenu(position, width, height, onAction, onClose, currentComposer, 0)

/**
 * The radial menu with the caller's composer, in a restart group whose scope is VolumeSliderLambda
 * (it keeps the position as Offset's packed x/y bits).
 */
@JvmName("radialMenu")
internal fun radialMenu(position: Offset, width: Float, height: Float, onAction: (MediaKind) -> Unit, onClose: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
    // The integer is the group's fixed key, and every startRestartGroup call must be matched by
    // the endRestartGroup below.
    val c = composer.startRestartGroup(1785474431)
    c.emit { RadialMenuBody(position, width, height, onAction, onClose) }
    // This packs the raw float bits of x into the high 32 bits and those of y into the low 32
    // bits. The mask is needed because toLong sign-extends, so a negative y would otherwise fill
    // the high half with ones. For example, (1f, 2f) packs to 0x3F800000_40000000.
    val packed = (position.x.toRawBits().toLong() shl 32) or (position.y.toRawBits().toLong() and 0xFFFFFFFFL)
    // endRestartGroup returns null when nothing in the group can trigger a restart. Otherwise the
    // registered lambda recomposes only this group, using the same width, height and callbacks and
    // the packed position.
    c.endRestartGroup()?.updateScope(VolumeSliderLambda(packed, width, height, onAction, onClose, changed) as (androidx.compose.runtime.Composer, Int) -> Unit)
}

/** Радиальное меню вокруг заданной точки. */
@Composable
private fun RadialMenuBody(
    position: Offset,
    width: Float,
    height: Float,
    onAction: (MediaKind) -> Unit,
    onClose: () -> Unit,
) {
    val density = LocalDensity.current
    // The remembered Animatable keeps its progress across recompositions. Every radius, scale and
    // alpha below is driven by progress.value, which moves from 0 toward 1.
    val progress = remember { Animatable(0f) }
    // The menu opens over 380 ms (fadeInAnimation).
    LaunchedEffect(Unit) { fadeInAnimation(progress) }

    // The radial menu has six items: the five strip sources plus voice, which exists only here.
    val radialItems = mediaSources + QuickItem(
        MediaKind.VOICE,
        Icons.Default.Mic,
        "Голос",
        Color(0xFFFFB35C),
    )
    // 92dp is the full ring radius and 58dp is the button diameter. The half-size is subtracted
    // later so each button is centred on its ring point.
    val stepPx = with(density) { 92.dp.toPx() }
    val buttonSizePx = with(density) { 58.dp.toPx() }
    val half = buttonSizePx / 2f
    // Держим все пункты в видимой области: после анимации радиус до 92dp
    val cx = position.x.coerceIn(stepPx + half, width - stepPx - half)
    // Vertically the ring is flattened to 0.62, and 0.55 of the step is used as the margin. For
    // example, at density 2 with height 600px, cy is clamped to about [159.2, 440.8]. The
    // coerceAtLeast keeps the upper bound at least the step, and since 50.6dp + 29dp is less than
    // 92dp, the vertical range never inverts.
    val cy = position.y.coerceIn((stepPx * 0.55f + half), (height - stepPx * 0.55f - half).coerceAtLeast(stepPx))

    // The scrim fades in with the menu, since copy replaces the color's alpha with progress × 0.8.
    // A tap anywhere outside an item closes the menu.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0xCC050810).copy(alpha = progress.value * 0.8f))
            .clickable(onClick = onClose),
    ) {
        // Пункты раскрываются из центра по мере анимации
        radialItems.forEachIndexed { index, item ->
            val count = radialItems.size
            // The radius grows from 0 to the full step, so the items fly out of the centre as the
            // menu opens.
            val radius = stepPx * progress.value
            // Первый пункт — строго сверху, дальше по часовой (угол от -90°)
            val angle = -Math.PI / 2 + 2 * Math.PI * index / count
            val x = cx + (radius * cos(angle)).toFloat() - half
            val y = cy + (radius * 0.62f * sin(angle)).toFloat() - half // сплющиваем по вертикали
            // Each item is a 58dp circle with a caption under it. It scales and fades with
            // progress, so the item is invisible at progress 0.
            Column(
                Modifier
                    .offset(PopupPositionLambda(x, y, 1) as Density.() -> IntOffset)
                    .graphicsLayer {
                        // Scale and alpha are set inside graphicsLayer, so animating them changes
                        // only drawing, not layout.
                        scaleX = progress.value
                        scaleY = progress.value
                        alpha = progress.value
                    }
                    .clickable(onClick = StateCallbackInvoker(onAction, item, 0) as () -> Unit),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // The button's size converts the pixel diameter back to dp, so it matches the half
                // used in the offset math.
                Box(
                    Modifier
                        .size(with(density) { buttonSizePx.toDp() })
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(item.color, item.color.copy(alpha = 0.55f))))
                        .border(1.5.dp, Color.White.copy(alpha = 0.35f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // Here the title serves as the content description, while the strip tiles pass
                    // null because their text is visible.
                    Icon(item.icon, item.title, tint = Color.White, modifier = Modifier.size(26.dp))
                }
                Text(item.title, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // Центральный крестик закрытия
        Box(
            Modifier.offset(PopupPositionLambda(cx, cy, 0) as Density.() -> IntOffset).size(48.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.12f)).border(1.dp, Color.White.copy(alpha = 0.3f), CircleShape).clickable(onClick = onClose),
            contentAlignment = Alignment.Center,
        ) {
            // The close button and the scrim both call onClose.
            Icon(Icons.Default.Close, "Закрыть", tint = Color.White)
        }
    }
}

/**
 * One recent-media card with its thumbnail, a video duration badge, and a swipe-up-to-send
 * gesture.
 */
@Composable
@JvmName("stripThumb")
internal fun StripThumb(
    item: RecentMedia,
    onClick: () -> Unit,
    onSwipeUp: () -> Unit,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // At density 2 the threshold is 112px, so a lift of -120px arms sending and a lift of -100px
    // does not.
    val thresholdPx = with(density) { 56.dp.toPx() }
    // lift is negative while the finger drags upward. It is remembered per card, so its value
    // survives recomposition while a drag is in progress.
    val lift = remember { Animatable(0f) }
    // The gesture handler uses this composition-bound scope to launch lift animations; the
    // coroutines are cancelled when the card leaves composition.
    val scope = rememberCoroutineScope()
    // Keyed on uri, so a new item restarts loading. The bitmap stays null until the producer sets
    // it, and nothing is drawn over the background meanwhile.
    val bitmap by produceState<ImageBitmap?>(null, item.uri) {
        produceValueLambda(context, item)
    }
    // Armed is recomputed on every frame of the drag. It switches the border to 2dp in palette11
    // and changes the overlay text.
    val armed = -lift.value >= thresholdPx
    // The card is translated by half of lift, so it moves up at half the finger's speed.
    Box(
        Modifier
            .size(76.dp, 96.dp)
            .graphicsLayer { translationY = lift.value / 2 }
            .clip(RoundedCornerShape(12.dp))
            .background(AppColors.palette7)
            .border(
                if (armed) 2.dp else 1.dp,
                if (armed) AppColors.palette11 else AppColors.palette8,
                RoundedCornerShape(12.dp),
            )
            // Смахивание вверх за порог — отправка, иначе возврат на место
            .pointerInput(item.uri) { swipeDetectLambda(this, scope, lift, thresholdPx, onSwipeUp) }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // ContentScale.Crop fills the 76×96dp card and trims whichever side overflows.
        bitmap?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        // Only videos get the bottom-left badge with their formatted duration.
        if (item.isVideo) {
            Text(
                "▶ ${formatDuration(item.durationMs)}",
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(4.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = Color.White,
                fontSize = 9.sp,
            )
        }
        // The overlay appears once the card has moved more than 6 raw pixels (not dp) upward,
        // which ignores tiny jitter.
        if (lift.value < -6f) {
            // Под пальцем: призыв/подтверждение отправки
            Box(
                Modifier.fillMaxSize().background(Color(0x66071022)),
                contentAlignment = Alignment.Center,
            ) {
                // It shows an arrow while dragging and a release prompt once the threshold is
                // crossed.
                Text(
                    if (armed) "Отпустите" else "↑",
                    color = Color.White,
                    fontSize = if (armed) 11.sp else 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * The voice overlay with the caller's composer, in a restart group whose scope is
 * ThemedContentFunction kind 2 (recomposed alone, it runs again for the same controller).
 */
@JvmName("VoiceOverlay")
internal fun voiceOverlay(engine: KeyboardController, composer: androidx.compose.runtime.Composer, changed: Int) {
    // The integer is the group's fixed key. The body is emitted inside the group, and the group is
    // closed before its scope is registered.
    val c = composer.startRestartGroup(-1152462416)
    c.emit { VoiceOverlayBody(engine) }
    // When a scope is returned, the lambda recomposes this group alone with the same controller
    // and changed flags.
    c.endRestartGroup()?.updateScope(ThemedContentFunction(engine, changed, 2) as (androidx.compose.runtime.Composer, Int) -> Unit)
}

/** Оверлей записи голосового: пульс, таймер, отмена. */
@Composable
private fun VoiceOverlayBody(engine: KeyboardController) {
    // With no active session the overlay draws nothing. Reading voiceSession.value during
    // composition makes the overlay recompose when the session changes.
    val session = engine.voiceSession.value ?: return
    // The holder is remembered without a key, so the same holder serves every session. The keyed
    // effect below is what writes new values into it.
    val elapsed = remember { mutableLongStateOf(0L) }
    // Keyed on startedAt, so a new session restarts the timer.
    LaunchedEffect(session.startedAt) { frameTimeLambda(session, elapsed) }
    // The ring scales from 0.85 to 1.25 over 700 ms and then back, so a full pulse takes 1.4 s.
    val pulse by rememberInfiniteTransition(label = "voicePulse").animateFloat(
        initialValue = 0.85f,
        targetValue = 1.25f,
        animationSpec = infiniteRepeatable(tween(700, easing = LinearEasing), RepeatMode.Reverse),
        label = "ring",
    )
    // Both flags are read once per composition. locked swaps the hints and shows the button row,
    // and cancelArmed turns the circle and cancel hint to palette14.
    val locked = session.locked
    val cancelArmed = session.cancelArmed

    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xF2070B16), Color(0xF20B0F1F)))),
        contentAlignment = Alignment.Center,
    ) {
        // Подсказки слева, круг записи по центру, таймер справа
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Слева: подсказки жестов
            Column(
                Modifier.width(110.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    if (locked) "🔒" else "↑",
                    color = AppColors.palette11,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    if (locked) "запись\nзакреплена" else "вверх —\nзакрепить",
                    color = AppColors.palette10,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(14.dp))
                Text(
                    if (cancelArmed) "отпустите —\nотмена" else "↓ вниз —\nотмена",
                    color = if (cancelArmed) AppColors.palette14 else AppColors.palette10,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
            // Пульсирующий круг с микрофоном
            Box(
                Modifier.size(120.dp),
                contentAlignment = Alignment.Center,
            ) {
                // At 1.25 the 96dp ring reaches exactly 120dp and fills its box. At 0.85 it is
                // 81.6dp, still just outside the 76dp mic circle.
                Box(
                    Modifier
                        .size(96.dp)
                        .graphicsLayer {
                            scaleX = pulse
                            scaleY = pulse
                        }
                        .clip(CircleShape)
                        .background(if (cancelArmed) AppColors.palette14 else Color(0xFFFF3D57)),
                )
                // The inner circle's gradient switches to the cancel colors together with the
                // ring.
                Box(
                    Modifier
                        .size(76.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                if (cancelArmed) listOf(AppColors.palette14, Color(0xFF7A1E33))
                                else listOf(AppColors.palette12, AppColors.palette13),
                            ),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Mic, null, tint = Color.White, modifier = Modifier.size(36.dp))
                }
            }
            // Справа: таймер
            Column(
                Modifier.width(110.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // elapsed holds milliseconds and is formatted by formatDuration, like the video
                // badges in the strip.
                Text(
                    formatDuration(elapsed.longValue),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    if (locked) "говорите" else "отпустите —\nотправить",
                    color = AppColors.palette10,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The explicit cancel and send buttons are shown only while recording is locked. Unlocked,
        // the hints direct the user to release the finger to send.
        if (locked) {
            Row(
                Modifier.align(Alignment.BottomCenter).padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // remember(engine) keeps one click handler per controller, rebuilding it only when
                // the engine instance changes.
                Text(
                    "Отмена",
                    Modifier.clip(RoundedCornerShape(14.dp)).background(AppColors.palette14.copy(alpha = 0.3f)).clickable(onClick = remember(engine) { ScreenActions(engine, 13) } as () -> Unit).padding(horizontal = 22.dp, vertical = 10.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The send button uses the same gradient as the idle mic circle.
                Text(
                    "Отправить",
                    Modifier.clip(RoundedCornerShape(14.dp)).background(Brush.linearGradient(listOf(AppColors.palette12, AppColors.palette13))).clickable(onClick = remember(engine) { ScreenActions(engine, 14) } as () -> Unit).padding(horizontal = 22.dp, vertical = 10.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
