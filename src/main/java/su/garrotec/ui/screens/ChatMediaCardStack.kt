/*
 * Shows several photos or videos of one message as a media stack with two views: a swipeable deck
 * of tilted cards (AlbumDeck) and an album of all cards (AlbumSpread). A chip below the media
 * switches between them. MediaCardStack owns the mode flag and the selected card index, both
 * saveable and keyed by the first message's id, and hands them with the tile and time-pill slots
 * to MediaCardStackContent inside a cross-fading AnimatedContent. The deck draws cards starting
 * from the selected index and passes onSelect to its swipe handler. The process-wide
 * activeAlbumIds set makes the deck's drop-in animation play once per album id, while the album
 * lays cards out in rows of one or two and brings them in one after another.
 */
package su.garrotec.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Collections
import java.util.HashSet

import kotlin.math.abs

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import su.garrotec.viewmodel.Message

import ui.chat.ChatAppearance
import ui.chat.bubbleHeight
import app.ui.compose.AppTheme
import app.ui.compose.MediaCardStackContent
import app.ui.compose.CardStackTransform
import app.ui.compose.DelayedSpringAnimationCoroutine
import app.ui.compose.emit

// ── Стопка медиа (несколько фото/видео в одном сообщении) ─────────────────

// Альбомы, у которых анимация появления колоды уже проигрывалась:
// для них карточки сразу создаются на своём месте
private val activeAlbumIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

// Смещение по x (dp), угол и масштаб карточки на глубине index:
// верхняя ровно по центру, нечётные уходят вправо, чётные — влево
private fun cardTransform(
    index: Int,
): Triple<Float, Float, Float> = if (index <= 0) Triple(0f, 0f, 1f) else Triple(
    ((2.5f * index.toFloat() + 5f) * if (index % 2 == 1) 1f else -1f),
    (index.toFloat() * 9f * if (index % 2 == 1) 1f else -1f),
    1f - index.toFloat() * 0.05f,
)

// Стопка медиа одного сообщения: колода карточек или альбом, переключатель режима снизу
@Composable
fun MediaCardStack(
    messages: List<Message>,
    outgoing: Boolean,
    appearance: ChatAppearance,
    tile: @Composable (Message, Modifier) -> Unit,
    timePill: @Composable (Modifier) -> Unit,
) {
    // The mode and index are keyed by the first message's id, so a different message group starts
    // again in deck mode at card 0; messages must not be empty, because first() throws on an empty
    // list.
    var albumMode by rememberSaveable(messages.first().id) { mutableStateOf(false) }
    // состояние колоды поднято сюда — переживает переключение колода/альбом
    val activeIndexState = rememberSaveable(messages.first().id) { mutableIntStateOf(0) }
    // The MutableIntState object itself, not this read value, is handed to MediaCardStackContent,
    // so the content and the counter below share one value.
    val activeIndex by activeIndexState
    // ширина колоды и альбома зависит от внешнего вида чата
    val mediaH = appearance.bubbleHeight()
    // Incoming messages get a 10dp start inset, and the stack lines up at the end for outgoing
    // messages and at the start for incoming ones.
    Column(
        modifier = androidx.compose.ui.Modifier.padding(start = if (outgoing) 0.dp else 10.dp),
        horizontalAlignment = if (outgoing) Alignment.End else Alignment.Start,
    ) {
        // The slots are wrapped in TileSlot and TimePillSlot and remembered as composable lambdas
        // under fixed keys, so the same lambda objects reach MediaCardStackContent on each
        // recomposition.
        val tileLambda = rememberComposableLambda(1137402318, true, TileSlot(tile))
        val timePillLambda = rememberComposableLambda(-1428837560, true, TimePillSlot(timePill))
        // Flipping albumMode cross-fades between the two views; the content lambda receives the
        // boolean target state to choose which view to build.
        AnimatedContent(
            targetState = albumMode,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "albumMode",
            content = ui.chat.composableCast(rememberComposableLambda(-518373494, true,
                MediaCardStackContent(messages, mediaH.value, tileLambda, timePillLambda, messages.first().id, activeIndexState))),
        )
        Spacer(Modifier.height(6.dp))
        // под медиа: в режиме колоды — счётчик «1 из 4» и подсказка, затем переключатель режима
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The counter and the swipe hint appear only in deck mode; with four messages and
            // activeIndex 2 the counter reads "3 из 4".
            if (!albumMode) {
                Text(
                    "${activeIndex + 1} из ${messages.size}",
                    color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                )
                Text("листайте вбок", color = Color.White.copy(alpha = 0.45f), fontSize = 12.sp)
            }
            // Tapping the chip flips albumMode; its icon and label describe the view a tap
            // switches to: Layers with "Собрать" while the album is open, and GridView with
            // "Показать все" while the deck is shown.
            Row(
                Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppTheme.Palette.primary().copy(alpha = 0.14f))
                    .border(1.dp, AppTheme.Palette.primary().copy(alpha = 0.5f), RoundedCornerShape(14.dp))
                    .clickable { albumMode = !albumMode }
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    if (albumMode) Icons.Default.Layers else Icons.Default.GridView,
                    null,
                    Modifier.size(15.dp),
                    AppTheme.Palette.primary(),
                )
                Spacer(Modifier.width(5.dp))
                Text(
                    if (albumMode) "Собрать" else "Показать все",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// The album's two slots as the plain functions a ComposableLambda calls (a slot that is itself a
// ComposableLambda can't be called through one with its arguments).
private class TileSlot(val tile: @Composable (Message, Modifier) -> Unit) : (Message, Modifier, Composer, Int) -> Unit {
    override fun invoke(message: Message, modifier: Modifier, composer: Composer, changed: Int) = composer.emit { tile(message, modifier) }
}

private class TimePillSlot(val timePill: @Composable (Modifier) -> Unit) : (Modifier, Composer, Int) -> Unit {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int) = composer.emit { timePill(modifier) }
}

// Листание вбок — колода карточек tinder-стиля
@Composable
internal fun AlbumDeck(
    albumId: String,
    messages: List<Message>,
    selectedIndex: Int,
    width: Dp,
    onSelect: (Int) -> Unit,
    tile: @Composable (Message, Modifier) -> Unit,
    timePill: @Composable (Modifier) -> Unit,
) {
    val total = messages.size
    // At most four cards are drawn, however long the album is: a total of 7 gives visibleCount 4,
    // and a total of 2 gives 2.
    val visibleCount = minOf(total, 4)
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current

    // смещение верхней карточки во время перетаскивания
    val dragOffset = remember(albumId) { Animatable(0f) }
    // анимация «приземления» колоды при первом показе альбома
    val dropAnims = remember(albumId) { List(visibleCount) { Animatable(if (albumId in activeAlbumIds) 1f else 0f) } }
    // The drop-in runs once per album id for the whole process. An id already in activeAlbumIds
    // returns at once, and the remember above has already started its Animatables at 1f, so the
    // cards sit in place.
    LaunchedEffect(albumId) {
        if (albumId in activeAlbumIds) return@LaunchedEffect
        // The id is added before any animation starts, so a deck shown again while they run, or at
        // any later time, skips them.
        activeAlbumIds.add(albumId)
        // карточки опускаются по очереди, от нижней к верхней
        for (i in visibleCount - 1 downTo 0) {
            // Each card gets its own coroutine with visibleCount - 1 - i as its order. With four
            // cards the bottom one (i = 3) gets 0 and the top one (i = 0) gets 3, which matches
            // the bottom-to-top drop.
            launch { DelayedSpringAnimationCoroutine(dropAnims[i], visibleCount - 1 - i)(this) }
        }
    }

    val shape = RoundedCornerShape(20.dp)
    // фиксированная высота колоды, ширина задаётся снаружи
    Box(
        modifier = androidx.compose.ui.Modifier
            .width(width)
            .height(270.dp)
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .pointerInput(albumId, selectedIndex) {
                // порог свайпа, после которого верхняя карточка сменяется
                val thresholdPx = with(density) { 80.dp.toPx() }
                // pointerInput is also keyed on selectedIndex, so the detector restarts after
                // every selection change and SwipeFeedbackLauncher is built with the current
                // index. Drag deltas add up in dragOffset through snapTo, and a cancelled drag
                // animates it back to 0.
                detectHorizontalDragGestures(
                    // Past the threshold the top card flies off and the next one (by the swipe's
                    // direction, wrapping round the album) comes up; short of it, it springs back.
                    onDragEnd = app.ui.compose.SwipeFeedbackLauncher(scope, dragOffset, thresholdPx, total, haptic, this, onSelect, selectedIndex) as () -> Unit,
                    onDragCancel = { scope.launch { dragOffset.animateTo(0f) } },
                    onHorizontalDrag = { change, amount ->
                        change.consume()
                        scope.launch { dragOffset.snapTo(dragOffset.value + amount) }
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // порядок отрисовки — от нижней карточки к верхней (depth = 0)
        for (depth in (visibleCount - 1) downTo 0) {
            // Depth counts from the selected card and wraps round the list: with total 5 and
            // selectedIndex 3, depths 0 to 3 show messages 3, 4, 0 and 1.
            val msg = messages[(selectedIndex + depth) % total]
            // Depth 0 gets no transform. Depth 1 sits 7.5 to the right at 9° and 0.95 scale, depth
            // 2 sits 10 to the left at -18° and 0.9, and depth 3 sits 12.5 to the right at 27° and
            // 0.85.
            val (tx, angle, s) = cardTransform(depth)
            // appear is read during composition, so every frame of the drop animation recomposes
            // this card.
            val appear = dropAnims[depth].value
            // Only the top card gets the 14dp shadow, the stronger border and the time pill. The
            // shadow is applied before clip with clip = false, so it is drawn outside the rounded
            // shape.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(CardStackTransform(appear, depth, dragOffset, tx, angle, s))
                    .shadow(if (depth == 0) 14.dp else 6.dp, shape, clip = false)
                    .clip(shape)
                    .border(
                        2.5f.dp,
                        Color.White.copy(alpha = if (depth == 0) 0.9f else 0.55f),
                        shape,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                tile(msg, androidx.compose.ui.Modifier.fillMaxSize())
                if (depth == 0) timePill(Modifier.align(Alignment.BottomEnd))
            }
        }
    }
}

// ── Альбом: все карточки разом, раскладка по числу медиа ──
@Composable
internal fun AlbumSpread(
    messages: List<Message>,
    width: Dp,
    tile: @Composable (Message, Modifier) -> Unit,
    timePill: @Composable (Modifier) -> Unit,
) {
    // раскладка пересчитывается только при смене набора id
    val layoutKey = remember(messages.map { it.id }) {
        val total = messages.size
        // An empty message list yields no rows, so the Column below draws nothing.
        if (total <= 0) {
            emptyList<List<Int>>()
        } else {
            val rows = ArrayList<List<Int>>()
            var idx = 0
            // на первую строку остаётся одно фото, если общее число нечётное
            if (total % 2 == 1) {
                rows.add(listOf(idx)); idx++
            }
            // After the optional single row the remaining count is even, so the loop takes pairs:
            // 5 messages give [0], [1, 2], [3, 4], and 4 messages give [0, 1], [2, 3].
            while (idx < total) {
                val a = idx; val b = idx + 1
                rows.add(if (b < total) listOf(a, b) else listOf(a)); idx = a + 2
            }
            rows
        }
    }

    val shape = RoundedCornerShape(14.dp)
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        modifier = androidx.compose.ui.Modifier.width(width),
    ) {
        // сквозной порядковый номер карточки — задаёт очерёдность появления
        var order = 0
        layoutKey.forEachIndexed { rowIndex, ids ->
            val h = if (ids.size == 1) 210.dp else 150.dp   // одиночное фото выше, пара — ниже
            Row(Modifier.fillMaxWidth().height(h), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                ids.forEach { i ->
                    val appear = remember(i) { Animatable(0f) }
                    // order is a plain local that is reset on every composition and increased in
                    // layout order, so cardOrder is the card's position across all rows. The fifth
                    // card gets order 4 and waits 280ms before its 400ms fade and scale-in.
                    val cardOrder = order++
                    val ci = i
                    // The effect is keyed on the message index, so it runs once per index while
                    // this card stays in composition, and not on every recomposition.
                    LaunchedEffect(ci) {
                        // карточки появляются по очереди
                        delay(cardOrder * 70L)
                        appear.animateTo(1f, tween(400, easing = EaseOutCubic))
                    }
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .graphicsLayer {
                                // At appear 0 the card is fully transparent, scaled to zero and
                                // shifted 16dp toward its side; at appear 1 it is fully shown in
                                // place at full size.
                                alpha = appear.value; scaleX = appear.value; scaleY = appear.value
                                // чётные подлетают слева, нечётные — справа
                                translationX = (1f - appear.value) * (if (i % 2 == 0) -16.dp else 16.dp).toPx()
                            }
                            .clip(shape),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        tile(messages[i], androidx.compose.ui.Modifier.fillMaxSize())
                        // время — только на последнем медиа альбома
                        if (rowIndex == layoutKey.lastIndex && i == ids.last()) {
                            // The last row holds the highest message indices, so checking the last
                            // row and its last id puts the time pill on the final media of the
                            // album.
                            timePill(Modifier.align(Alignment.BottomEnd))
                        }
                    }
                }
            }
        }
    }
}
