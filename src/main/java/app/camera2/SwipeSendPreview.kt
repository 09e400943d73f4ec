/*
 * Renders two full-screen media previews shown before sending, plus a small entry point for the
 * first one. The first SwipeSendPreview takes a MediaSource and turns drags on the framed preview
 * into send, cancel, editor and attach-as-file actions. Its caption and drag offsets are
 * remembered per media, so a new file starts clean. The second SwipeSendPreview takes a CapsMode
 * inside a Dialog and picks its content per mode. One vertical drag offset moves that content and
 * either dismisses it or holds a crop position, and the caption and crop data go to onSend as a
 * ComposeOperation. The body of swipeSendPreview calls the first overload, leaving its layout
 * parameters at their defaults.
 */
package app.camera2

import app.ui.compose.restartable
import androidx.compose.runtime.currentComposer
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
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.HourglassBottom
import androidx.compose.material.icons.outlined.InsertDriveFile
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.produceState
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.graphics.scale
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
    // The caption state is keyed on media, so switching to another file gives a fresh empty
    // caption. The state object itself, not just its value, is handed to the horizontal drag
    // handler and the placeholder decoration. Those readers therefore see the latest text at the
    // moment they run, not the text captured when they were built.
    val captionState                        = remember(media) { mutableStateOf("") }
    var caption         by captionState
    // The bitmap starts as null and is filled by the producer that ImageSourceState builds from
    // the media and the current Context. Because produceState is keyed on media, a new media
    // restarts loading from null, and the preview shows nothing until a bitmap arrives.
    val bitmap          by produceState<ImageBitmap?>(null, media, ImageSourceState(media, LocalContext.current))
    val scope                               = rememberCoroutineScope()
    val density                             = LocalDensity.current
    val config                              = LocalConfiguration.current
    // Screen width converted from dp to pixels, because every drag offset below is in pixels. For
    // example, 360dp at density 3 gives 1080px.
    val screenW                 = with(density) { config.screenWidthDp.dp.toPx() }
    // The swipe limit is the drag distance at which the preview's swipe transform is fully
    // applied. For non-photo media it scales with the screen width and is capped. For example,
    // with screenW 1080, limitByWidthFraction 1.5 and density 3, the value is min(1620, 1080 +
    // 660) = 1620.
    val swipeLimit               = when (media) {
        // фото: дельта MAX_DELTA_PX / (swipeLimit + MAX_DELTA_PX) = MAX_FRACTION ⇒ swipeLimit = MAX*(1-C)/C
        is BytesMediaSource -> PhotoSwipe.MAX_DELTA_PX * (1f - PhotoSwipe.MAX_FRACTION) / PhotoSwipe.MAX_FRACTION
        // остальное: доля ширины экрана, не дальше ширины экрана + 220dp
        else -> (screenW * limitByWidthFraction).coerceAtMost(screenW + with(density) { 220.dp.toPx() })
    }
    // Only photos get a dead zone. The first 12dp of a leftward drag (36px at density 3) does not
    // count toward the transform fraction computed in graphicsLayer, and it is added to the
    // threshold so the dead zone does not shorten the send distance.
    val swipeStartOffset     = if (media is BytesMediaSource) with(density) { 12.dp.toPx() } else 0f
    // The threshold never goes below 760px, whatever the media. For non-photos it is 80% of the
    // screen width plus the start offset, which is 0 here. A 1080px screen gives max(760, 864) =
    // 864, while a 720px screen gives max(760, 576) = 760.
    val swipeThreshold         = max(760f, if (media is BytesMediaSource) {
        // фото: порог — доля предела свайпа
        swipeLimit * SwipeSendMapping.THRESHOLD_FRACTION + swipeStartOffset - 30f
    } else {
        // screenW * 0.8 plus swipeStartOffset. For non-photo media that offset is 0, so the branch
        // is effectively 80% of the screen width.
        screenW * 0.8f + swipeStartOffset
    })
    // Horizontal drag offset in pixels: negative toward send, positive toward cancel. Keyed on
    // media so a new file gets a new Animatable at 0.
    val offsetXAnimatable       = remember(media) { Animatable(0f) }
    // Vertical drag offset in pixels: positive is downward, toward the editor, and negative is
    // upward, toward attach-as-file. It has no clamp, so it follows the finger freely until
    // release.
    val offsetYAnimatable       = remember(media) { Animatable(0f) }

    // подсказки жестов: что случится, если отпустить сейчас
    val readyToSend   = -offsetXAnimatable.value >= swipeThreshold
    // These four flags are recomputed on every recomposition from the Animatable values. Reading
    // .value here subscribes the composable to each animation frame. readyToSend needs a leftward
    // drag of at least swipeThreshold, and canCancel a rightward one. The edit flag needs more
    // than 120px down, and the attach flag more than 140px up. The edit and attach flags stay
    // false when their callback is null.
    val canCancel     = offsetXAnimatable.value >= swipeThreshold
    val canEdit       = onEdit != null && offsetYAnimatable.value > 120f
    val canAttachFile = onAttachFile != null && offsetYAnimatable.value < -140f
    // A haptic cue each time a release would act (hapticFeedbackEffect2 / hapticFeedbackEffectAlt).
    val hostView = LocalView.current
    // Keyed on the flags, so the effect relaunches only when one of them flips, not on every frame
    // of the drag. hapticFeedbackEffect2 receives both flags and the host view.
    LaunchedEffect(readyToSend, canCancel) { hapticFeedbackEffect2(readyToSend, canCancel, hostView) }
    // Same pattern for the vertical gestures. hapticFeedbackEffectAlt relaunches only when canEdit
    // or canAttachFile changes value.
    LaunchedEffect(canEdit, canAttachFile) { hapticFeedbackEffectAlt(canEdit, canAttachFile, hostView) }

    // сброс состояния при смене файла
    LaunchedEffect(media) {
        // This runs on first composition and again whenever media changes. It clears the caption
        // and snaps both offsets to 0 without animation, so no partial drag carries over to the
        // next file.
        caption     = ""
        // snapTo is a suspend call that cancels any running animation on this Animatable before
        // setting the value.
        offsetXAnimatable.snapTo(0f)
        offsetYAnimatable.snapTo(0f)
    }

    // полноэкранное окно
    FullScreenDialogWindow()

    // The children of this Box are drawn in order: the preview area, then the top bar, then the
    // caption column. The later two therefore overlay the preview where they overlap.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF05070D))) {
        // ── область превью под шапкой, над полем ввода ──
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = topInset)                                               // не под статус-бар
            .padding(start = 12.dp, top = 56.dp, end = 12.dp, bottom = 150.dp)     // место под шапку (56) и ввод
            .graphicsLayer {
                // All transform values are derived from the current offsets inside the layer
                // block. The lambda reads the Animatable values in the draw phase, so the
                // transform follows the drag while composition-phase readers such as the hint
                // flags also recompose. Worked example for non-photo media, with offset -540,
                // start offset 0 and limit 1080: w = 540, dx = 540, frac = 0.5 and t = 0.5. That
                // gives translationX = -540 * 0.85 = -459 and alpha 0.95.
                run {
                    // дистанция свайпа: 0 → swipeLimit пикселей
                    val w       = (-offsetXAnimatable.value.coerceAtMost(0f))
                    // Only leftward motion counts. The dead zone is subtracted first, and the
                    // result is capped at swipeLimit, so frac stays in 0..1 even though the raw
                    // offset can exceed the limit.
                    val dx      = (w   - swipeStartOffset).coerceAtLeast(0f).coerceAtMost(swipeLimit)
                    val frac    = (dx / swipeLimit).coerceIn(0f, 1f)
                    // t runs from 1 at rest to 0 at the swipe limit, and it drives both the
                    // translation damping and the fade.
                    val t       = 1f - frac

                    // stage equals frac, already in 0..1. It is the progress fed to the bank-angle
                    // function.
                    val stage   = frac.coerceIn(0f,1f)
                    // Rightward drags are clamped to 0, so the preview only slides left while a
                    // cancel drag is in progress. The multiplier drops from 1.0 at rest to 0.7 at
                    // the limit, so the card lags further behind the finger the longer the drag.
                    translationX = (offsetXAnimatable.value.coerceAtMost(0f) * (0.7f+0.3f*t))
                    // Vertical movement is applied one to one, with no damping, unlike the
                    // horizontal movement.
                    translationY = offsetYAnimatable.value
                    // The rotation comes from SwipeBank.bankAngleDegrees applied to the progress.
                    // The horizontal pivot is then derived from that same angle, which keeps
                    // rotation and pivot consistent.
                    val bank    = SwipeBank.bankAngleDegrees(stage)
                    rotationZ    = bank
                    val pivotFrac = SwipeBank.pivotXFractionForBank(bank)
                    transformOrigin = TransformOrigin(pivotFrac, 0.5f)
                    // Alpha stays between 0.9 and 1.0: fully opaque at rest and 0.9 at the swipe
                    // limit.
                    alpha       = 0.9f + t * 0.1f
                }
            }
            .roundedClip(22.dp)
            .roundedBorder(22.dp, if (readyToSend) 2.dp else 0.dp, if (readyToSend) Color(0xFF33D6FF) else Color.Transparent)
            // горизонтальный свайп
            .pointerInput(offsetXAnimatable, swipeThreshold) { detectHorizontalDragGestures(offsetXAnimatable, swipeStartOffset, swipeThreshold, scope, onSwipeSend, captionState, onClose) }
            .pointerInput(onEdit != null, onAttachFile != null) {
                // This handler is keyed on whether each callback exists, so it is reinstalled when
                // either one becomes null or non-null. When both are null the block returns at
                // once, and no vertical gesture is detected.
                if (onEdit != null || onAttachFile != null) {
                    // свайп ВНИЗ → редактор; ВВЕРХ → вложить файлом
                    val downPx = 120f   // порог свайп-вниз (в пикселях, ~120px)
                    // The upward threshold of 140px is larger than the downward one of 120px. It
                    // must match the -140f used for canAttachFile above, or the hint and the
                    // actual release would disagree.
                    val upPx   = 140f
                    // detectDragGestures reports both axes after touch slop, but only the y
                    // component is used here. Horizontal drags are handled by the separate
                    // pointerInput above.
                    detectDragGestures(
                        onDragEnd = {
                            scope.launch {
                                // The decision is made from the offset at release. The callback
                                // runs before the return animation starts, and a release between
                                // -140 and 120 px triggers nothing.
                                when {
                                    // The offset is more than 120px down and onEdit exists, so the
                                    // editor opens. The two branches cannot both match, because
                                    // one needs a positive offset and the other a negative one.
                                    offsetYAnimatable.value >  downPx && onEdit     != null -> onEdit()      // вниз → редактор
                                    // The caption passed here is the delegated state value read at
                                    // release time, so it includes the text typed so far.
                                    offsetYAnimatable.value < -upPx   && onAttachFile != null -> onAttachFile(caption) // вверх  → файлом
                                }
                                // The card always returns to 0 over 280ms, whether or not an
                                // action fired.
                                offsetYAnimatable.animateTo(0f, animationSpec = tween(280))
                            }
                        },
                        onDragCancel = {
                            scope.launch { offsetYAnimatable.animateTo(0f, animationSpec = tween(280)) }
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            scope.launch {
                                // Each drag event launches its own coroutine that adds
                                // dragAmount.y to the current value. The offset is therefore the
                                // running sum of vertical movement since the gesture began.
                                offsetYAnimatable.snapTo(offsetYAnimatable.value + dragAmount.y)
                            }
                        }
                    )
                }
            },
            contentAlignment = Alignment.Center
        ) {
            // Nothing is drawn until the producer delivers a bitmap. ContentScale.Fit keeps the
            // whole frame visible inside the padded area.
            bitmap?.let { img ->
                Image(bitmap = img, contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit)
            }
            // видео — иконка play поверх кадра
            if (media is UriMediaSource) {
                // Only UriMediaSource gets the centred play badge. BytesMediaSource is drawn as a
                // plain image.
                Box(Modifier.size(64.dp).clip(CircleShape)
                    .background(Color.Black.copy(alpha=0.45f)),
                    contentAlignment = Alignment.Center) {
                    // A text glyph is used as the play symbol, not an icon resource.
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
            // The close button calls onClose directly, with no animation of the offsets.
            Box(modifier = Modifier.size(40.dp).clip(CircleShape)
                .background(Color.White.copy(alpha=0.10f))
                .clickable(onClick = onClose), contentAlignment = Alignment.Center) {
                    Icon(Icons.Default.Close, contentDescription="Закрыть", tint=Color.White)
                }
            // The weighted Spacer pushes the hint text to the end of the row, with the close
            // button at the start.
            Spacer(Modifier.weight(1f))
            // The hint follows a fixed priority: send, then cancel, then editor, then attach. If
            // no threshold is reached, it shows the default send prompt with fileName. Only the
            // send state changes the text colour.
            Text(
                if (readyToSend) "Отпустите — отправится"
                else when {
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
                // When onEdit is null the text is empty but keeps its weight. The arrow stays
                // centred whether or not either side label is present.
                Text(if (onEdit != null) "← редактор" else "", modifier=Modifier.weight(1f),
                    color=Color.White.copy(alpha=0.55f), fontSize=12.sp)
                // Centre arrow between the two weighted side labels.
                Text("↑", color=Color(0xFF33D6FF), fontSize=22.sp, fontWeight=FontWeight.Bold)
                // Mirror of the left label: empty without onAttachFile, right-aligned otherwise.
                Text(if (onAttachFile != null) "файлом →" else "", modifier=Modifier.weight(1f),
                    color=Color.White.copy(alpha=0.55f), fontSize=12.sp, textAlign=TextAlign.End)
            }
            // The row holds the caption field, which takes the remaining width, and the round send
            // button.
            Row(horizontalArrangement=Arrangement.Start, verticalAlignment=Alignment.CenterVertically) {
                // Edits write straight into caption, the same state that onSwipeSend, onAttachFile
                // and the placeholder read. maxLines = 4 limits how far the field grows.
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
                    decorationBox = { inner -> SignaturePlaceholder(captionState)(inner) }
                )
            Spacer(Modifier.height(10.dp))
                // A round button that sends without a swipe.
                Box(
                    modifier = Modifier.size(52.dp).clip(CircleShape)
                        .background(Brush.linearGradient(listOf(Color(0xFF2F7BFF), Color(0xFF8A5CFF))))
                        .clickable {
                            // The launch is needed because animateTo suspends. onSwipeSend runs
                            // only after the 80ms move to swipeStartOffset finishes, and it
                            // receives the caption as it is at that moment.
                            scope.launch {
                                // This moves the horizontal offset to the dead-zone edge, which is
                                // 0 for non-photos and 12dp for photos.
                                offsetXAnimatable.animateTo(swipeStartOffset, tween(80))
                                onSwipeSend(caption)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Shared send glyph, at a fixed 24dp.
                    SendGlyph(contentDescription = null, size = 24.dp, tint = Color.White)
                }
            }
        }
    }
}

/**
 * A CapsMode-based preview shown in a full-screen Dialog. A vertical drag offset either dismisses,
 * when pulled down past cropDismissPx, or holds at the crop limit, when pulled up to
 * cropThresholdPx. Everything else springs back. On send, the caption and crop position go into a
 * SendCandidate wrapped in a ComposeOperation.
 */
@Composable
fun SwipeSendPreview(
    media: CapsMode,
    onSend: (ComposeOperation) -> Unit,
    onDismiss: () -> Unit,
    caption: String?,
    onSendSilent: (() -> Unit)?,
    onSendOnce: ((String) -> Unit)?,
) {
    // The Context is captured here so the background decode below can open content URIs through
    // its contentResolver.
    val ctx = LocalContext.current
    // The system-bar insets are read here because the Dialog does not fit system windows. The
    // close button and the input row must add these paddings themselves so they do not sit under
    // the status or navigation bar.
    val sysInsets = WindowInsets.systemBars.asPaddingValues(LocalDensity.current)
    val sysTop = sysInsets.calculateTopPadding()
    val sysBottom = sysInsets.calculateBottomPadding()
    val view = LocalView.current
    val density = LocalDensity.current
    // This scope launches the snapTo and animateTo calls from the non-suspending gesture
    // callbacks.
    val scope = rememberCoroutineScope()

    // The caption starts empty and is not keyed on media. The caption parameter is only used as
    // placeholder text below, not as an initial value.
    var captionValue by remember { mutableStateOf("") }
    // A single vertical offset in pixels. Negative means pulled up toward the crop hold, and
    // positive means pulled down toward dismiss. The content card, the summary card and the input
    // row all follow it.
    val cropOffset = remember { Animatable(0f) }
    // At density 2, 110dp is 220px for the crop hold and 140dp is 280px for dismiss. The drag is
    // clamped to exactly this range, -220..280.
    val cropThresholdPx = with(density) { 110.dp.toPx() }
    val cropDismissPx = with(density) { 140.dp.toPx() }
    // These flags are true once the offset reaches either end of the clamp, and they drive the
    // haptics below.
    val cropReached = -cropOffset.value >= cropThresholdPx
    val dismissReached = cropOffset.value >= cropDismissPx
    // The offset that drives silentSwipeProgress and onceSwipeProgress. Both of those progress
    // values are 0 when it is 0.
    val swipeActionOffset = remember { Animatable(0f) }
    val swipeActionThresholdPx = with(density) { 100.dp.toPx() }
    // The silent-send swipe counts only with an onSendSilent callback and a leftward offset of at
    // least 100dp. The send-once swipe mirrors it to the right with onSendOnce.
    val silentSwiping = onSendSilent != null && -swipeActionOffset.value >= swipeActionThresholdPx
    val onceSwiping = onSendOnce != null && swipeActionOffset.value >= swipeActionThresholdPx

    // Keyed on the two flags, so haptics fire only when one flips. When a flag turns false the
    // effect still relaunches, but no branch matches and nothing is played.
    LaunchedEffect(silentSwiping, onceSwiping) {
        when {
            silentSwiping -> view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
            onceSwiping -> view.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
        }
    }

    // The crop hold gives a CONFIRM pulse and the dismiss point a LONG_PRESS pulse. At most one
    // can be true, because the offset cannot be at both ends of its range.
    LaunchedEffect(cropReached, dismissReached) {
        when {
            cropReached -> view.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM)
            dismissReached -> view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        }
    }

    // Загрузка изображения для кропа
    val cropImageBitmap by produceState<Bitmap?>(null, media) {
        // Only a camera photo is decoded here. For every other mode the producer leaves the value
        // null.
        if (media is CapsMode.Camera) {
            val res = media.result
            if (res is CameraResult.Photo) {
                // Decoding runs on Dispatchers.IO so large images do not block the main thread.
                // The result is assigned back on the producer's context.
                value = withContext(Dispatchers.IO) {
                    val uri = res.uri
                    // With no URI there is nothing to open, and the bitmap stays null.
                    if (uri != null) {
                        // runCatching turns any decode or stream failure into null. If
                        // openInputStream returns null the whole result is null as well.
                        runCatching {
                            ctx.contentResolver.openInputStream(uri)?.use { stream ->
                                BitmapFactory.decodeStream(stream)?.let { bmp ->
                                    val maxDim = 2048
                                    // This downscale keeps the longer side at most 2048px while
                                    // preserving the aspect ratio. For example, 4000x3000 gives a
                                    // scale of 0.512 and a result of 2048x1536, and a 1600x1200
                                    // image is returned as is.
                                    val w = bmp.width
                                    val h = bmp.height
                                    if (w > maxDim || h > maxDim) {
                                        val scale = maxDim.toFloat() / maxOf(w, h)
                                        // The full-size bitmap is recycled once the scaled copy
                                        // exists, so only the smaller one stays in memory.
                                        bmp.scale((w * scale).toInt(), (h * scale).toInt()).also { bmp.recycle() }
                                    } else bmp
                                }
                            }
                        }.getOrNull()
                    } else {
                        // No URI means no bitmap to show.
                        null
                    }
                }
            }
        }
    }

    // Tapping outside or pressing back calls onDismiss. The properties let the content span the
    // full width and draw behind the system bars.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // Four progress values in 0..1, computed from the offsets. With a 220px crop threshold, an
        // offset of -110 gives cropProgress 0.5. Each progress is 0 when its offset points the
        // other way.
        val cropProgress = (-cropOffset.value / cropThresholdPx).coerceIn(0f, 1f)
        // Dismiss progress grows with a downward pull. For example, 140px of a 280px dismiss
        // distance gives 0.5.
        val dismissProgress = (cropOffset.value / cropDismissPx).coerceIn(0f, 1f)
        val silentSwipeProgress = (-swipeActionOffset.value / swipeActionThresholdPx).coerceIn(0f, 1f)
        val onceSwipeProgress = (swipeActionOffset.value / swipeActionThresholdPx).coerceIn(0f, 1f)
        // The gesture detector covers the whole dialog, so a vertical drag anywhere moves the
        // content. Its pointerInput key is Unit, so the handler is installed once and never
        // restarted.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // Only the y component of each drag is used. The offset is clamped at both
                    // ends, so pulling further past either threshold changes nothing.
                    detectDragGestures(
                        onDrag = { change, dragAmount ->
                            change.consume()
                            scope.launch {
                                // Each event adds its vertical delta to the current offset.
                                val next = cropOffset.value + dragAmount.y
                                // The clamp keeps the offset within [-cropThresholdPx,
                                // cropDismissPx], for example [-220, 280] at density 2.
                                cropOffset.snapTo(next.coerceIn(-cropThresholdPx, cropDismissPx))
                            }
                        },
                        onDragEnd = {
                            scope.launch {
                                // At the dismiss threshold the preview is dismissed; at the crop
                                // threshold the offset stays. Otherwise it springs back with a bounce.
                                if (cropOffset.value >= cropDismissPx) {
                                    // The dialog is dismissed without resetting cropOffset. The
                                    // Animatable is remembered without a key, so it keeps its
                                    // value for as long as this composable stays in the
                                    // composition.
                                    onDismiss()
                                } else if (cropOffset.value > -cropThresholdPx) {
                                    // Any release strictly inside the range springs back to 0 with
                                    // a bounce. A release at exactly -cropThresholdPx skips this
                                    // branch and stays held. Because of the clamp, that happens
                                    // only when the drag reached the crop limit.
                                    cropOffset.animateTo(
                                        0f,
                                        animationSpec = spring(
                                            dampingRatio = Spring.DampingRatioMediumBouncy,
                                            stiffness = Spring.StiffnessMediumLow,
                                        ),
                                    )
                                }
                            }
                        },
                        onDragCancel = {
                            scope.launch {
                                // A cancelled gesture always returns to 0, even when the offset
                                // was held at the crop limit.
                                cropOffset.animateTo(0f, animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy))
                            }
                        },
                    )
                },
        ) {
            // Every mode paints the same full-screen background first. The branches only differ in
            // their comments.
            when (media) {
                is CapsMode.Voice -> {
                    // Голосовое - тёмный фон
                    Box(Modifier.fillMaxSize().background(Color(0xFF05070E)))
                }
                is CapsMode.Camera, is CapsMode.Gallery, is CapsMode.Avatar, is CapsMode.Document -> {
                    // Фото/Видео/Документы - Sticky Note
                    Box(Modifier.fillMaxSize().background(Color(0xFF05070E)))
                }
                is CapsMode.Live -> Box(Modifier.fillMaxSize().background(Color(0xFF05070E)))
            }

            // Контент фото/видео (сдвигается при кропе)
            when (media) {
                is CapsMode.Camera -> {
                    // The result is smart-cast so each CameraResult case can read its own fields.
                    when (val m = media.result) {
                        is CameraResult.Photo -> {
                            // Sticky Note с фото (сдвигается при кропе)
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.Center)
                                    .offset { IntOffset(0, cropOffset.value.roundToInt()) }
                                    .padding(start = 32.dp, end = 32.dp, top = 100.dp, bottom = 140.dp)
                                    .shadow(16.dp, RoundedCornerShape(20.dp))
                                    .background(Color(0xFF0A0E1A), RoundedCornerShape(20.dp))
                                    .border(1.dp, Color(0xFF14A0D0).copy(alpha = 0.15f), RoundedCornerShape(20.dp))
                                    .padding(16.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // A null URI is passed as an empty string.
                                LoadingCypherImage(
                                    url = m.uri?.toString() ?: "",
                                    contentDescription = "Photo",
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                        is CameraResult.Video -> {
                            // A camera video is shown full size with insideBorder = false. It has
                            // no card frame and no crop offset, so it does not follow the drag.
                            LoadingCypherImage(
                                url = m.uri?.toString() ?: "",
                                contentDescription = "Photo with crop",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit,
                                insideBorder = false,
                            )
                        }
                        is CameraResult.Voice -> {
                            // The camera voice result shows the visualizer without a URI. The
                            // Voice mode below passes one.
                            VoiceVisualizerCentered()
                        }
                    }
                }
                is CapsMode.Gallery -> {
                    // Shadows the outer ctx, reading the same CompositionLocal at this point.
                    val ctx = LocalContext.current
                    val isVideo = media.mime?.startsWith("video/") == true
                    // This is a separate reduced-size decode keyed on the gallery URI, so the
                    // picture reloads only when the URI changes.
                    val uiBitmap by produceState<Bitmap?>(null, media.uri) {
                        value = withContext(Dispatchers.IO) {
                            runCatching {
                                // inSampleSize 4 decodes at a quarter of each dimension. For
                                // example, 4000x3000 becomes 1000x750, which is 1/16 of the
                                // pixels.
                                val opts = BitmapFactory.Options().apply { inSampleSize = 4 }
                                ctx.contentResolver.openInputStream(media.uri)
                                    ?.use { BitmapFactory.decodeStream(it, null, opts) }
                            }.getOrNull()
                        }
                    }
                    // The mime check chooses video playback through LoadingCypherImage. A null
                    // mime counts as not video and takes the photo path.
                    if (isVideo) {
                        LoadingCypherImage(
                            url = media.uri.toString(),
                            contentDescription = "Gallery video",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit,
                            insideBorder = false,
                        )
                    } else {
                        // If the reduced-size decode has not finished or failed, this falls back
                        // to cropImageBitmap. The loader above fills that only for camera photos.
                        val shown = uiBitmap ?: cropImageBitmap
                        if (shown != null) {
                            // The photo card follows cropOffset vertically and uses the same frame
                            // as the camera photo and document cards.
                            Image(
                                bitmap = shown.asImageBitmap(),
                                contentDescription = "Gallery photo",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.Center)
                                    .offset { IntOffset(0, cropOffset.value.roundToInt()) }
                                    .padding(start = 32.dp, end = 32.dp, top = 100.dp, bottom = 140.dp)
                                    .shadow(16.dp, RoundedCornerShape(20.dp))
                                    .background(Color(0xFF0A0E1A), RoundedCornerShape(20.dp))
                                    .border(1.dp, Color(0xFF14A0D0).copy(alpha = 0.15f), RoundedCornerShape(20.dp))
                                    .padding(16.dp),
                                contentScale = ContentScale.Fit,
                            )
                        } else {
                            // While no bitmap is available, a spinner is shown in the same framed
                            // card, so the layout does not jump when the image arrives.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.Center)
                                    .offset { IntOffset(0, cropOffset.value.roundToInt()) }
                                    .padding(start = 32.dp, end = 32.dp, top = 100.dp, bottom = 140.dp)
                                    .shadow(16.dp, RoundedCornerShape(20.dp))
                                    .background(Color(0xFF0A0E1A), RoundedCornerShape(20.dp))
                                    .border(1.dp, Color(0xFF14A0D0).copy(alpha = 0.15f), RoundedCornerShape(20.dp))
                                    .padding(16.dp),
                                contentAlignment = Alignment.Center,
                            ) { CircularProgressIndicator(color = Color(0xFF14A0D0)) }
                        }
                        // This label is drawn only in the gallery-photo path, in the top-left
                        // corner.
                        Text(
                            "Из галереи",
                            Modifier
                                .align(Alignment.TopStart)
                                .padding(16.dp)
                                .background(Color(0xAA0A0E1A), RoundedCornerShape(8.dp))
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                is CapsMode.Avatar -> {
                    // Only AvatarResult.Selected draws anything. Any other result leaves this area
                    // empty.
                    when (val r = media.result) {
                        is AvatarResult.Selected -> {
                            // Круглый аватар
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.Center)
                                    .offset { IntOffset(0, cropOffset.value.roundToInt()) }
                                    .padding(start = 48.dp, end = 48.dp, top = 120.dp, bottom = 160.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The selected avatar is cropped to a 200dp circle, unlike the
                                // other images, which are drawn with Fit.
                                LoadingCypherImage(
                                    url = r.uri.toString(),
                                    contentDescription = "Selected Avatar",
                                    modifier = Modifier
                                        .size(200.dp)
                                        .clip(CircleShape)
                                        .background(Color(0xFF0A0E1A))
                                        .border(2.dp, Color(0xFF14A0D0).copy(alpha = 0.2f), CircleShape),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                    }
                }
                is CapsMode.Voice -> {
                    // Визуализатор голосового по центру
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The voice mode passes its URI to the visualizer.
                        VoiceVisualizerCentered(uri = media.uri)
                    }
                }
                is CapsMode.Document -> {
                    // Документ
                    val fileName = media.docName ?: "Документ"
                    // The icon depends on the file extension and ignores case, so "Report.PDF"
                    // gets the PDF icon. .doc, .docx and .txt share one icon, .zip and .rar share
                    // the folder icon, and anything else gets the generic file icon.
                    val icon = when {
                        fileName.endsWith(".pdf", true) -> Icons.Outlined.PictureAsPdf
                        fileName.endsWith(".doc", true) || fileName.endsWith(".docx", true) -> Icons.Outlined.Description
                        fileName.endsWith(".txt", true) -> Icons.Outlined.Description
                        fileName.endsWith(".zip", true) || fileName.endsWith(".rar", true) -> Icons.Outlined.Folder
                        else -> Icons.Outlined.InsertDriveFile
                    }

                    // The document card follows the crop offset and shows the icon next to the
                    // name, which is limited to two lines.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .offset { IntOffset(0, cropOffset.value.roundToInt()) }
                            .padding(start = 32.dp, end = 32.dp, top = 100.dp, bottom = 140.dp)
                            .shadow(16.dp, RoundedCornerShape(20.dp))
                            .background(Color(0xFF0A0E1A), RoundedCornerShape(20.dp))
                            .border(1.dp, Color(0xFF14A0D0).copy(alpha = 0.15f), RoundedCornerShape(20.dp))
                            .padding(24.dp)
                    ) {
                        // Icon, gap, then a column holding the name and the type label.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(icon, null, tint = Color(0xFF14A0D0), modifier = Modifier.size(48.dp))
                            Spacer(Modifier.width(16.dp))
                            Column {
                                Text(
                                    fileName,
                                    color = Color.White,
                                    style = MaterialTheme.typography.bodyLarge,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 2,
                                )
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    "Документ",
                                    color = Color(0xFF14A0D0),
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
                is CapsMode.Live -> Unit
            }

            // Кнопка закрытия (вверху справа)
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = sysTop + 8.dp, end = 16.dp)
                    .size(40.dp),
            ) {
                // The close button sits at the top end, below the status bar inset, and calls
                // onDismiss directly.
                Icon(Icons.Rounded.Close, null, tint = Color.White)
            }

            // Превью вида снизу (сдвигается синхронно с контентом при кропе)
            Box(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .offset { IntOffset(0, cropOffset.value.roundToInt()) }
                    .padding(bottom = 120.dp)
                    .padding(horizontal = 24.dp)
                    .graphicsLayer {
                        // This card shrinks by up to 4% as the pull toward the crop limit grows.
                        // For example, cropProgress 0.5 gives a scale of 0.98.
                        val s = 1f - 0.04f * cropProgress
                        scaleX = s
                        scaleY = s
                        // The two swipe progresses tilt the card in opposite directions, by up to
                        // 4 degrees each.
                        rotationZ = -4f * silentSwipeProgress + 4f * onceSwipeProgress
                        // The card sits at 0.45 alpha at rest and becomes fully opaque as the
                        // dismiss pull completes. For example, dismissProgress 0.5 gives 0.725.
                        alpha = (0.45f + 0.55f * dismissProgress).coerceIn(0f, 1f)
                        // The shift uses the larger of the two swipe progresses, so either one
                        // moves the card right by up to 42px.
                        translationX = 42f * silentSwipeProgress.coerceAtLeast(onceSwipeProgress)
                        // The pivot is at the bottom centre, so scaling and tilting keep the
                        // card's lower edge in place.
                        transformOrigin = TransformOrigin(0.5f, 1f)
                    }
                    .clip(RoundedCornerShape(18.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xFF0C1224), Color(0xFF101A38)),
                        ),
                    )
                    .border(
                        1.dp,
                        Brush.horizontalGradient(
                            listOf(Color(0xFF14A0D0).copy(alpha = 0.45f), Color.White.copy(alpha = 0.12f)),
                        ),
                        RoundedCornerShape(18.dp),
                    )
                    .shadow(16.dp, RoundedCornerShape(18.dp))
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                // Each mode picks its own title line. Every mode except Avatar and Live adds the
                // typed caption under it when the caption is not blank.
                when (media) {
                    is CapsMode.Avatar -> {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // The avatar preview uses the selected URI, or null when nothing is
                            // selected.
                            val preview = when (val r = media.result) { is AvatarResult.Selected -> r.uri; else -> null }
                            Avatar(uri = preview, name = "Аватарка", size = 34.dp)
                            // The text depends on whether an avatar was selected.
                            Text(
                                text = if (media.result is AvatarResult.Selected) "Лента обновится" else "Обозреватель",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                    is CapsMode.Gallery -> {
                        Column {
                            Text(
                                text = if (media.mime?.startsWith("video/") == true) "Видео из галереи" else "Фото из галереи",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // The typed caption is echoed only when it has non-whitespace content.
                            // This rule repeats in the Document, Voice and Camera branches.
                            if (captionValue.isNotBlank()) {
                                Spacer(Modifier.height(4.dp))
                                Text(captionValue, style = MaterialTheme.typography.bodySmall, color = NeonBlue)
                            }
                        }
                    }
                    is CapsMode.Document -> {
                        Column {
                            Text(
                                text = media.docName ?: "Документ",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 2,
                            )
                            if (captionValue.isNotBlank()) {
                                Spacer(Modifier.height(4.dp))
                                Text(captionValue, style = MaterialTheme.typography.bodySmall, color = NeonBlue)
                            }
                        }
                    }
                    is CapsMode.Voice -> {
                        Column {
                            Text(
                                text = "Голосовое сообщение",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                            )
                            if (captionValue.isNotBlank()) {
                                Spacer(Modifier.height(4.dp))
                                Text(captionValue, style = MaterialTheme.typography.bodySmall, color = NeonBlue)
                            }
                        }
                    }
                    is CapsMode.Camera -> {
                        Column {
                            Text(
                                text = if (media.result is CameraResult.Video) "Видео" else "Фото",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                            )
                            if (captionValue.isNotBlank()) {
                                Spacer(Modifier.height(4.dp))
                                Text(captionValue, style = MaterialTheme.typography.bodySmall, color = NeonBlue)
                            }
                        }
                    }
                    is CapsMode.Live -> Unit
                }
            }
            // Поле ввода с кнопками действий (сдвигается при кропе)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = 12.dp, end = 12.dp, bottom = sysBottom + 12.dp)
                    .offset { IntOffset(0, cropOffset.value.roundToInt()) },
            ) {
                // Однократная отправка (исчезает после просмотра)
                if (onSendOnce != null) {
                    // The send-once button passes only the caption text. No crop data and no other
                    // SendCandidate fields go with it.
                    IconButton(
                        onClick = { onSendOnce(captionValue) },
                        modifier = Modifier.size(42.dp),
                    ) {
                        Icon(Icons.Outlined.VisibilityOff, null, tint = Color(0xFF14A0D0))
                    }
                }
                // Тихая отправка
                if (onSendSilent != null) {
                    // The silent-send callback takes no arguments, so the caption is not passed on
                    // this path.
                    IconButton(
                        onClick = onSendSilent,
                        modifier = Modifier.size(42.dp),
                    ) {
                        Icon(Icons.Outlined.NotificationsOff, null, tint = Color(0xFF14A0D0))
                    }
                }

                // The caption field takes the remaining row width at a fixed 58dp height. The
                // placeholder shows the incoming caption, or a default prompt when that is null.
                OutlinedTextField(
                    value = captionValue,
                    onValueChange = { captionValue = it },
                    placeholder = { Text(caption ?: "Подпись...", color = Color(0xFF8A95B0)) },
                    shape = RoundedCornerShape(16.dp),
                    singleLine = false,
                    modifier = Modifier
                        .weight(1f)
                        .height(58.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color(0x665A7F9E),
                        unfocusedContainerColor = Color(0x665A7F9E),
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        cursorColor = Color(0xFF14A0D0),
                        focusedIndicatorColor = Color(0xFF14A0D0),
                        unfocusedIndicatorColor = Color(0xFF14A0D0).copy(alpha = 0.3f),
                        focusedPlaceholderColor = Color(0xFF8A95B0),
                        unfocusedPlaceholderColor = Color(0xFF8A95B0),
                    ),
                )

                // The send buttons are enabled per mode. An avatar needs a selection, and a voice
                // recording needs its file to exist and be larger than 1024 bytes. Every other
                // mode is always enabled.
                val enabled = when (media) {
                    is CapsMode.Avatar -> media.result is AvatarResult.Selected
                    is CapsMode.Camera -> true
                    is CapsMode.Gallery -> true
                    is CapsMode.Document -> true
                    is CapsMode.Voice -> File(media.path).exists() && File(media.path).length() > 1024
                    is CapsMode.Live -> true
                }

                // Crop data is built at tap time, and only for Camera and Gallery. fraction is the
                // pull toward the crop limit as a share of the threshold. At the hold with a 220px
                // threshold, an offset of -220 gives 1.0. A downward offset makes the fraction
                // negative.
                IconButton(
                    onClick = {
                        val cropFraction = (-cropOffset.value) / cropThresholdPx
                        val crop = if (media is CapsMode.Camera || media is CapsMode.Gallery) {
                            // scale and rotation are fixed at 1 and 0. Only the vertical offset
                            // and its fraction carry information.
                            CropInfo(offset = cropOffset.value, scale = 1f, rotation = 0f, fraction = cropFraction)
                        } else {
                            null
                        }
                        onSend(ComposeOperation(SendCandidate(media, captionValue, crop)))
                    },
                    enabled = enabled,
                    modifier = Modifier.size(42.dp),
                ) {
                    // The icon tint mirrors the enabled state.
                    Icon(Icons.AutoMirrored.Rounded.Send, null, tint = if (enabled) Color(0xFF14A0D0) else Color.Gray)
                }

                // Фабрика аудиоэффекта для голосового; null, если это не голос.
                val voiceFactory: (() -> ByteArray?)? = if (media is CapsMode.Voice) remember(media.path) {
                    {
                        // The remembered factory does no work until it is invoked. It extracts
                        // audio from the recording and runs it through applyAudioFx, and a failed
                        // extraction makes it return null. Keying remember on media.path gives a
                        // new factory for each new recording.
                        val src = VoiceEvalCLoad.extractAudio(File(media.path)).getOrNull()
                        // When extraction succeeds, the factory returns the out field of the
                        // result from applyAudioFx with VoiceEvalCLoad.logVoiceFx.
                        if (src != null) VoiceEvalCLoad.applyAudioFx(src, VoiceEvalCLoad.logVoiceFx).out else null
                    }
                } else null
                // Отправить с авто-удалением
                IconButton(
                    onClick = {
                        val cropFraction = (-cropOffset.value) / cropThresholdPx
                        val crop = if (media is CapsMode.Camera || media is CapsMode.Gallery) {
                            // The crop data is built the same way as for the plain send button, so
                            // both buttons describe an identical position.
                            CropInfo(offset = cropOffset.value, scale = 1f, rotation = 0f, fraction = cropFraction)
                        } else {
                            null
                        }
                        onSend(ComposeOperation(SendCandidate(media, captionValue, crop, DELETE_24H_MS, isSilent = false, audioFx = voiceFactory)))
                    },
                    enabled = enabled,
                    modifier = Modifier.size(42.dp),
                ) {
                    // This button has the same enabled rule and tint logic as the plain send
                    // button.
                    Icon(Icons.Outlined.HourglassBottom, null, tint = if (enabled) Color(0xFF14A0D0) else Color.Gray)
                }
            }
        }
    }
}

/** The photo/video send preview as the chat opens it (its restart lambda is ui.chat.ComposeRouteCall). */
@Composable
fun swipeSendPreview(
    media: MediaSource,
    onSwipeSend: (String) -> Unit,
    onClose: () -> Unit,
    fileName: String,
    onEdit: (() -> Unit)?,
    onAttachFile: ((String) -> Unit)?,
) = currentComposer.restartable(1045170218, ui.chat.ComposeRouteCall(media, onSwipeSend, onClose, fileName, onEdit, onAttachFile, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    // The arguments are forwarded in a different order: fileName comes second in the first
    // overload. The inset, padding and width-fraction parameters keep their defaults.
    SwipeSendPreview(media, fileName, onSwipeSend, onClose, onEdit, onAttachFile)
}
