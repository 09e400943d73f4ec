package app.camera2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.FullScreenDialogWindow
import app.ui.arrowhint.SendGlyph
import app.ui.modifier.roundedBorder
import app.ui.modifier.roundedClip
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Экран предпросмотра фото/видео перед отправкой: кадр, подсказки жестов и поле ввода подписи.
 *
 * - закрыть можно кнопкой в верхней панели;
 * - кнопка со стрелкой отправляет с текущей подписью.
 *
 * Отправку выполняет [onSwipeSend] (с текущей подписью), закрытие — [onClose].
 */
@Composable
fun SwipeSendPreview(
    media:       MediaSource,
    fileName:    String,
    onSwipeSend: (caption:String)->Unit,
    onClose:     ()->Unit,
    // редактор: null → жест редактора выключен.
    onEdit:      (()->Unit)? = null,
    // вложить файлом (с подписью): null → жест выключен.
    onAttachFile:((caption:String)->Unit)? = null,
    // ── зоны экрана ──
    topInset:      Dp           = 0.dp,   // отступ сверху под статус-бар
    bottomPadding: Dp           = 16.dp,  // зазор под полем ввода
    // доля ширины экрана — предел свайпа (кроме фото)
    limitByWidthFraction: Float = 1f,
) {
    var caption         by remember(media) { mutableStateOf("") }
    var bitmap          by remember(media) { mutableStateOf<ImageBitmap?>(null) }
    val scope                               = rememberCoroutineScope()
    val density                             = LocalDensity.current
    val config                              = LocalConfiguration.current
    val screenW                 = with(density) { config.screenWidthDp.dp.toPx() }
    val swipeLimit               = when (media) {
        // фото: дельта MAX_DELTA_PX / (swipeLimit + MAX_DELTA_PX) = MAX_FRACTION ⇒ swipeLimit = MAX*(1-C)/C
        is MediaSource.Image -> PhotoSwipe.MAX_DELTA_PX * (1f - PhotoSwipe.MAX_FRACTION) / PhotoSwipe.MAX_FRACTION
        // остальное: доля ширины экрана, не дальше ширины экрана + 220dp
        else -> (screenW * limitByWidthFraction).coerceAtMost(screenW + with(density) { 220.dp.toPx() })
    }
    // For photos, the first 12dp of a left drag changes nothing. Other media have no dead zone.
    val swipeStartOffset     = if (media is MediaSource.Image) with(density) { 12.dp.toPx() } else 0f
    // Send and cancel share one threshold, and it is never below 760 px. For a photo the threshold
    // is swipeLimit times the fraction, plus the start offset, minus 30; the max(760f) floor wins
    // whenever that comes out smaller.
    val swipeThreshold         = max(760f, if (media is MediaSource.Image) {
        // фото: порог — доля предела свайпа
        swipeLimit * SwipeSendMapping.THRESHOLD_FRACTION + swipeStartOffset - 30f
    } else {
        // For video and other media, the threshold is 80% of the screen width plus the start
        // offset. On a 1080 px wide screen that gives 864 px of leftward drag before a release
        // sends.
        screenW * 0.8f + swipeStartOffset
    })
    val offsetXAnimatable       = remember(media) { Animatable(0f) }
    val offsetYAnimatable       = remember(media) { Animatable(0f) }

    // подсказки жестов: что случится, если отпустить сейчас
    val readyToSend   = -offsetXAnimatable.value >= swipeThreshold
    // Send (drag left) and cancel (drag right) reuse the same threshold. A release can only
    // satisfy one of the two, because the offset's sign decides which.
    val canCancel     = offsetXAnimatable.value >= swipeThreshold
    // These literals must match downPx and upPx in the vertical gesture below; otherwise the hint
    // and the action on release will disagree.
    val canEdit       = onEdit != null && offsetYAnimatable.value > 120f
    val canAttachFile = onAttachFile != null && offsetYAnimatable.value < -140f

    // Only an Image supplies a bitmap. For other media the bitmap stays null and just the play
    // badge is drawn.
    LaunchedEffect(media) {
        if (media is MediaSource.Image) {
            bitmap = media.bitmap
        }
    }

    // сброс состояния при смене файла
    LaunchedEffect(media) {
        // Resetting caption here repeats remember(media). The snaps are what matter: the
        // Animatables are recreated per media too, but a snap inside the effect also covers an
        // in-flight animation on the new pair.
        caption     = ""
        offsetXAnimatable.snapTo(0f)
        offsetYAnimatable.snapTo(0f)
    }

    // полноэкранное окно
    FullScreenDialogWindow()

    // Draw order matters in this Box. The preview comes first, so the top bar and caption field
    // are drawn over it.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF05070D))) {
        // ── область превью под шапкой, над полем ввода ──
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = topInset)                                               // не под статус-бар
            .padding(start = 12.dp, top = 56.dp, end = 12.dp, bottom = 150.dp)     // место под шапку (56) и ввод
            .graphicsLayer {
                run {
                    // дистанция свайпа: 0 → swipeLimit пикселей
                    val w       = (-offsetXAnimatable.value.coerceAtMost(0f))
                    // The first swipeStartOffset pixels of a left drag are dead travel. After
                    // that, dx is capped at swipeLimit, so frac reaches 1 and the tilt and fade
                    // stop growing.
                    val dx      = (w   - swipeStartOffset).coerceAtLeast(0f).coerceAtMost(swipeLimit)
                    // swipeLimit must stay above zero here. A zero limit divides 0 by 0, and
                    // coerceIn does not clamp the NaN that results.
                    val frac    = (dx / swipeLimit).coerceIn(0f, 1f)
                    val t       = 1f - frac

                    // frac is already in 0..1, so stage matches it. The separate clamp only guards
                    // bankAngleDegrees against any future change to frac.
                    val stage   = frac.coerceIn(0f,1f)
                    // Right drags (positive offset) are coerced to 0, so the card never moves
                    // right even while canCancel is showing. Left drags move the card at 100% of
                    // the finger at rest, falling to 70% once frac reaches 1.
                    translationX = (-offsetXAnimatable.value.coerceAtMost(0f) * (0.7f+0.3f*t))
                    translationY = offsetYAnimatable.value
                    val bank    = SwipeBank.bankAngleDegrees(stage)
                    rotationZ    = bank
                    // The pivot follows the bank angle, so the card swings about a point on its
                    // horizontal midline instead of its centre.
                    val pivotFrac = SwipeBank.pivotXFractionForBank(bank)
                    transformOrigin = TransformOrigin(pivotFrac, 0.5f)
                    // Alpha goes from 1.0 at rest down to 0.9 at full swipe.
                    alpha       = 0.9f + t * 0.1f
                }
            }
            .roundedClip(22.dp)
            .roundedBorder(22.dp, if (readyToSend) 2.dp else 0.dp, if (readyToSend) Color(0xFF33D6FF) else Color.Transparent)
            // горизонтальный свайп
            .pointerInput(Unit) { detectHorizontalDragGestures(offsetXAnimatable, swipeStartOffset, swipeThreshold, scope, onSwipeSend, caption, onClose) }
            .pointerInput(onEdit != null, onAttachFile != null) {
                // With neither callback set, no vertical detector is installed and vertical drags
                // pass through to whatever is underneath. The two keys restart this block whenever
                // either callback becomes null or non-null.
                if (onEdit != null || onAttachFile != null) {
                    // свайп ВНИЗ → редактор; ВВЕРХ → вложить файлом
                    val downPx = 120f   // порог свайп-вниз (в пикселях, ~120px)
                    val upPx   = 140f
                    detectDragGestures(
                        onDragEnd = {
                            scope.launch {
                                // Down is checked before up. The offset can only satisfy one of
                                // the two, so this order is just for readability.
                                when {
                                    // These lambdas capture onEdit, onAttachFile and caption from
                                    // the composition that ran this block. Changing only a
                                    // callback's identity does not restart pointerInput.
                                    offsetYAnimatable.value >  downPx && onEdit     != null -> onEdit()      // вниз → редактор
                                    offsetYAnimatable.value < -upPx   && onAttachFile != null -> onAttachFile(caption) // вверх  → файлом
                                }
                                // The card springs back after every release, whether or not an
                                // action fired. This runs after the callback, so it still runs if
                                // the callback closes the screen first.
                                offsetYAnimatable.animateTo(0f, animationSpec = tween(280))
                            }
                        },
                        onDragCancel = {
                            scope.launch { offsetYAnimatable.animateTo(0f, animationSpec = tween(280)) }
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            scope.launch {
                                // Each drag event launches its own coroutine. A snap is immediate,
                                // so ordering holds as long as the scope's dispatcher runs
                                // launches in order.
                                offsetYAnimatable.snapTo(offsetYAnimatable.value + dragAmount.y)
                            }
                        }
                    )
                }
            },
            contentAlignment = Alignment.Center
        ) {
            // The bitmap arrives one frame late, through LaunchedEffect, so the first frame is
            // always drawn without an image.
            bitmap?.let { img ->
                Image(bitmap = img, contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit)
            }
            // видео — иконка play поверх кадра
            if (media is MediaSource.Uri) {
                Box(Modifier.size(64.dp).clip(CircleShape)
                    .background(Color.Black.copy(alpha=0.45f)),
                    contentAlignment = Alignment.Center) {
                    Text("▶", color=Color.White, fontSize=26.sp)
                }
            }
        }

        // ── верхняя панель: закрыть и подсказка ──
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(top = topInset).padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.size(40.dp).clip(CircleShape)
                .background(Color.White.copy(alpha=0.10f))
                .clickable(onClick = onClose), contentAlignment = Alignment.Center) {
                    Icon(Icons.Default.Close, contentDescription="Закрыть", tint=Color.White)
                }
            // Row.weight pushes the hint text to the right edge.
            Spacer(Modifier.weight(1f))
            Text(
                if (readyToSend) "Отпустите — отправится"
                else when {
                    // Precedence runs send, then cancel, then edit, then attach file. A diagonal
                    // drag shows only the first match.
                    canCancel -> "Отпустите — отмена"
                    canEdit -> "Отпустите — редактор"
                    canAttachFile -> "Отпустите — отправить файлом"
                    else -> "↑ отправить · $fileName"
                },
                color = if (readyToSend) Color(0xFF33D6FF) else Color.White.copy(alpha=0.7f),
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold
            )
        }

        // ── поле ввода подписи — поднято над нижней панелью и клавиатурой ──
        Column(modifier = Modifier.align(Alignment.BottomCenter)
            .fillMaxWidth().padding(bottom = bottomPadding).imePadding()
            .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // ряд жестов: ← редактор | ↑ отправить | файлом →
            Row(Modifier.fillMaxWidth(), horizontalArrangement=Arrangement.Start, verticalAlignment=Alignment.CenterVertically) {
                // An empty string, rather than removing the Text, keeps the weighted slot, so the
                // ↑ stays centred.
                Text(if (onEdit != null) "← редактор" else "", modifier=Modifier.weight(1f),
                    color=Color.White.copy(alpha=0.55f), fontSize=12.sp)
                Text("↑", color=Color(0xFF33D6FF), fontSize=22.sp, fontWeight=FontWeight.Bold)
                Text(if (onAttachFile != null) "файлом →" else "", modifier=Modifier.weight(1f),
                    color=Color.White.copy(alpha=0.55f), fontSize=12.sp, textAlign=TextAlign.End)
            }
            Row(horizontalArrangement=Arrangement.Start, verticalAlignment=Alignment.CenterVertically) {
                BasicTextField(
                    value         = caption,
                    onValueChange = { caption = it },
                    modifier      = Modifier
                        .weight(1f)
                        .heightIn(min = 48.dp)
                        .roundedClip(24.dp)
                        .background(Color.White.copy(alpha=0.08f))
                        .roundedBorder(24.dp, 1.dp, Color.White.copy(alpha=0.12f))
                        .padding(horizontal=16.dp, vertical=14.dp),
                    textStyle     = TextStyle(color=Color.White, fontSize=15.sp),
                    cursorBrush   = SolidColor(Color(0xFF33D6FF)),
                    maxLines      = 4,
                    decorationBox = { inner ->
                        if (caption.isEmpty()) Text("Подпись...",
                            color=Color.White.copy(alpha=0.35f), fontSize=15.sp)
                        inner()
                    }
                )
            // This Spacer sits inside the Row, so it adds horizontal spacing even though its
            // modifier only sets height.
            Spacer(Modifier.height(10.dp))
                Box(
                    modifier = Modifier.size(52.dp).clip(CircleShape)
                        .background(Brush.linearGradient(listOf(Color(0xFF2F7BFF), Color(0xFF8A5CFF))))
                        .clickable {
                            scope.launch {
                                // Animating to swipeStartOffset (+12dp for photos) moves the
                                // offset slightly right, not left, so readyToSend stays false. The
                                // callback runs after the 80 ms tween.
                                offsetXAnimatable.animateTo(swipeStartOffset, tween(80))
                                // The caption is read when the coroutine resumes, so any edits
                                // made during the tween are included.
                                onSwipeSend(caption)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    SendGlyph(contentDescription = null, size = 24.dp, tint = Color.White)
                }
            }
        }
    }
}
