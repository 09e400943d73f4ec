/*
 * Renders a group of photo messages in two ways: as a chat bubble holding a fanned, swipeable
 * stack of up to four cards, and as a full-screen dialog that shows the photos in a grid beside a
 * list of friends. In the bubble, MediaStackBubble keeps the front index and the horizontal drag
 * offset in state. It hands that state to the swipe handler, and each card loads its own bitmap
 * through StackCard. In the dialog, MediaStackOverlay owns all drag, marking, hit-test and flight
 * state. Each tile only reports taps and drag positions in root coordinates through callbacks, and
 * the overlay decides which friend is under the finger and draws the floating thumbnail. In the
 * shown lambdas, onSend is reached with one message and one friend key per call.
 */
@file:JvmName("MediaStackKt")

package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import app.settings.AppSettings
import app.ui.compose.ChatFormatter
import android.graphics.Bitmap
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.Message
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Vertical step between stacked cards. Once the entry animation finishes, the card at depth n sits
 * n times this distance below the front card.
 */
val stackOffsetDp: Dp = 9.dp
val stackWidthDp: Dp = 96.dp
/**
 * Fixed height of the stack area in the bubble. The cards inside it are full width with a 1.28
 * aspect ratio and are centred.
 */
val stackHeightDp: Dp = 208.dp
/**
 * Highlight colour used in the overlay for the active friend's border, the sent label, marked
 * tiles and the floating thumbnail's border.
 */
val accentColor = Color(0xFF13D8F5)

/**
 * Draws the bubble for a group of photos: a header with the count and the front card's position,
 * the stack of up to four cards, and a footer. The footer holds an open-all chip, a swipe hint
 * when there are several photos, and the last photo's time. The front card's tap handler is given
 * onOpen and that card's message; the chip's handler is given onExpand.
 */
@Composable
@NonRestartableComposable
fun MediaStackBubble(
    messages: List<Message>,
    isMine: Boolean,
    appearance: ChatAppearance,
    loadPhotoBitmap: suspend (Message) -> Bitmap?,
    onOpen: (Message) -> Unit,
    onExpand: () -> Unit,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
) = currentComposer.restartable(-408706208, ComposeListCall(messages, isMine, appearance, loadPhotoBitmap as Function2<*, *, *>, onOpen, onExpand, isSelected, modifier, 0, 0) as (Composer, Int) -> Unit) {
    // With no messages nothing is drawn. This also keeps messages.first() and messages.last()
    // below from throwing on an empty list.
    if (messages.isEmpty()) return@restartable

    val palette = appearance.palette()
    val shape = appearance.bubbleShape(isMine)
    // Read on every composition. When it is on, the entry animation jumps to its end, and the
    // swipe handler receives the flag too.
    val reduceMotion = AppSettings.isReduceMotion()
    // Distance the drag handler compares a swipe against. It also sets how far above its resting
    // place the stack starts during the entry animation (see translateY).
    val snapThresholdDp = 54.dp

    // Keyed on the first message's id. A group that starts with a different photo resets to the
    // first card, while photos appended to the same group keep the current position. The state
    // holder itself, not its value, goes to the drag handler so the handler can change it.
    val topIndexState = remember(messages.first().id) { mutableIntStateOf(0) }
    val topIndex by topIndexState
    // Horizontal drag offset of the front card in pixels, reset under the same key. The drag
    // handler writes it, and the front card reads it for translation and roll.
    val dragXState = remember(messages.first().id) { mutableFloatStateOf(0f) }
    val dragX by dragXState
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val stackWidthPx = with(density) { stackWidthDp.toPx() }
    val stackOffsetPx = with(density) { stackOffsetDp.toPx() }
    val snapThresholdPx = with(density) { snapThresholdDp.toPx() }

    // Entry progress from 0 to 1. It starts at 1 when motion is reduced or the bubble is selected,
    // so those cases never show the collapsed first frame.
    val transitionProgress = remember(messages.first().id) {
        Animatable(if (reduceMotion || isSelected) 1f else 0f)
    }

    // Reruns whenever the group, the motion setting or the selection changes. From 0 the stack
    // animates open in 180 ms; otherwise progress jumps to 1. Once progress is at 1, a rerun
    // leaves it there, so the entry plays only once per group.
    LaunchedEffect(messages.first().id, reduceMotion, isSelected) {
        if (reduceMotion || isSelected) {
            transitionProgress.snapTo(1f)
        } else {
            transitionProgress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 180),
            )
        }
    }

    // Own bubbles get a gradient between the palette's two own colours at 72% alpha. Other bubbles
    // use a two-stop gradient of a single colour, which paints a flat fill while still passing a
    // Brush to background().
    val bubbleGradient = if (isMine) {
        Brush.horizontalGradient(
            listOf(
                palette.ownBubbleStart.copy(alpha = 0.72f),
                palette.ownBubbleEnd.copy(alpha = 0.72f),
            ),
        )
    } else {
        Brush.linearGradient(
            listOf(palette.otherBubble, palette.otherBubble),
        )
    }

    // Clip, background and border share the bubble shape, so the fill and outline follow the same
    // edge. The bubble's width is capped at appearance.bubbleHeight().
    Column(
        modifier = modifier
            .widthIn(max = appearance.bubbleHeight())
            .clip(shape)
            .background(bubbleGradient, shape)
            .border(
                width = 1.dp,
                color = if (isMine) {
                    palette.accent.copy(alpha = 0.55f)
                } else {
                    Color.White.copy(alpha = 0.16f)
                },
                shape = shape,
            )
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Header row: a weighted spacer pushes the position badge to the right edge, whatever the
        // length of the count text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 3.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.PhotoLibrary,
                contentDescription = null,
                tint = palette.accent,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(6.dp))
            Text(
                "${messages.size} фото",
                color = palette.accent,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.weight(1f))
            // Shows the front card's one-based position over the total. For example, topIndex 2 in
            // a group of five reads 3 of 5.
            Text(
                "${topIndex + 1} из ${messages.size}",
                color = Color.White.copy(alpha = 0.75f),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.25f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            )
        }

        // Cards are children of one Box, so each later child paints over the earlier ones.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(stackHeightDp),
            contentAlignment = Alignment.Center,
        ) {
            // Back cards are drawn first so the front card ends up on top.
            for (offset in 3 downTo 0) {
                // Draws only as many layers as there are photos. With two photos, offsets 3 and 2
                // are skipped, and only the front card and one back card are drawn.
                if (offset >= messages.size) continue
                // Wraps around the group so the back layers keep showing photos after the last
                // one. For example, with five photos, topIndex 3 and offset 3 give (3 + 3) % 5 =
                // 1.
                val index = (topIndex + offset) % messages.size
                val message = messages[index]
                val isFront = offset == 0

                // Read during composition, so every frame of the entry animation recomposes the
                // stack.
                val progress = transitionProgress.value
                // Each layer back is 5.5% smaller, and the whole stack grows from 12% to full size
                // with progress. At progress 1, the card at offset 2 is scaled by 1 × (1 − 0.11) =
                // 0.89.
                val scale = (0.12f + 0.88f * progress) * (1f - 0.055f * offset)
                // At progress 1, each layer sits offset × 9 dp lower. At progress 0, every card is
                // lifted by the snap threshold, so the stack drops 54 dp into place as it opens.
                val translateY = (stackOffsetPx * offset * progress) - (snapThresholdPx * (1f - progress))
                // Back cards alternate tilt direction and tilt more with depth: offset 1 gives
                // −1.8°, offset 2 gives +2.9° and offset 3 gives −4.0°. The front card rests
                // upright.
                val tilt = if (offset == 0) 0f else {
                    val base = if (offset % 2 == 0) 1f else -1f
                    (0.7f + 1.1f * offset) * base
                }
                // Blends from a ±10° start to the resting tilt as progress goes from 0 to 1. Even
                // offsets start at +10°, so the front card begins tilted and straightens.
                val rotation = tilt * progress + (if (offset % 2 == 0) 10f else -10f) * (1f - progress)
                // Only the front card follows the finger. Its dragRotate is dragX divided by 26,
                // so a 52 px drag gives 2; both values stay zero for back cards.
                val translateX = if (isFront) dragX else 0f
                val dragRotate = if (isFront) dragX / 26f else 0f

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.28f)
                        .graphicsLayer(GraphicsLayerTransform(translateX, translateY, scale, rotation, dragRotate, progress))
                        .then(
                            if (isFront && messages.size > 1) {
                                // The swipe handler exists only on the front card and only when
                                // there are at least two photos to cycle through. Its keys restart
                                // it when the group or its size changes, so it always works with
                                // the current count. It receives the drag-offset and front-index
                                // holders rather than their values.
                                Modifier.pointerInput(messages.first().id, messages.size) {
                                    // The swipe: past the snap threshold the card
                                    // slides out with a swish and the next photo comes to the
                                    // front; short of it the card slides back.
                                    HorizontalDragLambda(snapThresholdPx, context, scope, dragXState, reduceMotion, messages.size, topIndexState).invoke(this)
                                }
                            } else {
                                Modifier
                            },
                        )
                        .then(
                            if (isFront) {
                                // Keyed on the front message's id, so after a swipe the handler
                                // restarts with the photo that is now in front.
                                Modifier.pointerInput(message.id) {
                                    // A tap opens the front photo (TapGestureLambda).
                                    @Suppress("UNCHECKED_CAST")
                                    TapGestureLambda(onOpen as (Any?) -> Unit, message).invoke(this)
                                }
                            } else {
                                Modifier
                            },
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Back cards are passed expanded = true, which StackCard uses only to lay a
                    // dark scrim over them.
                    StackCard(
                        message = message,
                        loadPhotoBitmap = loadPhotoBitmap,
                        expanded = !isFront,
                        isSelected = isSelected,
                    )
                }
            }
        }

        // Footer row: the open-all chip, then either the swipe hint or an empty weighted spacer,
        // then the time. Either way the time stays at the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 1.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .background(palette.accent.copy(alpha = 0.14f), RoundedCornerShape(12.dp))
                    .border(1.dp, palette.accent.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
                    // A tap opens all the photos (PointerTapSuspend).
                    .pointerInput(Unit) { PointerTapSuspend(onExpand).invoke(this) }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Default.GridView,
                    contentDescription = null,
                    tint = palette.accent,
                    modifier = Modifier.size(15.dp),
                )
                Spacer(Modifier.width(5.dp))
                Text(
                    "Все фото",
                    color = palette.accent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // The hint appears only with more than one photo, the same condition under which the
            // swipe handler is attached.
            if (messages.size > 1) {
                Spacer(Modifier.width(8.dp))
                Text(
                    "листайте вбок",
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 11.sp,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                Spacer(Modifier.weight(1f))
            }

            // Shows the time of the group's last message.
            Text(
                ChatFormatter.formatTimeOfDay(messages.last().timestamp),
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Draws one card of the bubble stack. It shows the loaded photo cropped to fill, or a gradient
 * with a photo icon until a bitmap arrives, plus a scrim when expanded is true.
 */
@Composable
@NonRestartableComposable
fun StackCard(
    message: Message,
    loadPhotoBitmap: suspend (Message) -> Bitmap?,
    expanded: Boolean,
    isSelected: Boolean,
) = currentComposer.restartable(1630188437, MessageLambda(message, loadPhotoBitmap as Function2<*, *, *>, expanded, isSelected, 0, 0) as (Composer, Int) -> Unit) {
    // Keyed on the message id and image. A card that switches to another photo drops the old
    // bitmap and shows the placeholder until the new one is written.
    val bitmapState = remember(message.id, message.image) { mutableStateOf<Bitmap?>(null) }
    val bitmap by bitmapState

    // isSelected is also a key: ImageFetcher loads nothing while it is set and
    // keeps a bitmap already loaded.
    LaunchedEffect(message.id, message.image, isSelected) {
        with(ImageFetcher(isSelected, loadPhotoBitmap, message, bitmapState)) { invoke() }
    }

    // Frame with 16 dp rounded corners. The photo or placeholder is drawn first and the scrim
    // last, so the scrim lies on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF0B2233))
            .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(16.dp)),
    ) {
        // Copies the delegated state into a local so the null check below can smart-cast; a
        // delegated property cannot be smart-cast.
        val previewBitmap = bitmap
        if (previewBitmap != null) {
            Image(
                bitmap = previewBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.linearGradient(
                            listOf(
                                Color(0xFF0B3346),
                                Color(0xFF123B70),
                            ),
                        ),
                    ),
            )
            Icon(
                Icons.Default.Photo,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.22f),
                modifier = Modifier
                    .size(46.dp)
                    .align(Alignment.Center),
            )
        }

        // Cards behind the front one are dimmed.
        if (expanded) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.28f)),
            )
        }
    }
}

/**
 * Full-screen dialog for sending a photo group to friends. A photo is sent by long-press dragging
 * a tile onto a friend card, or by marking tiles and tapping a friend; a plain tap on a tile calls
 * onOpenPhoto. All shared state lives here, and the tiles and gesture handlers only change it.
 */
@Composable
fun MediaStackOverlay(
    messages: List<Message>,
    friends: SnapshotStateList<Friend>,
    loadPhotoBitmap: suspend (Message) -> Bitmap?,
    onOpenPhoto: (Message) -> Unit,
    onSend: (List<Message>, List<String>) -> Unit,
    onDismiss: () -> Unit,
) = currentComposer.restartable(-1322418610, ComposeRouteCall(messages, friends, loadPhotoBitmap as Function2<*, *, *>, onOpenPhoto, onSend, onDismiss, 0) as (Composer, Int) -> Unit) {
    // Bitmaps by message id, shared by every tile. The floating thumbnail also reads it and falls
    // back to an icon when its id has no entry.
    val bitmapCache = remember { mutableStateMapOf<String, Bitmap>() }
    // Each friend card's bounds in root coordinates, by public key, refreshed whenever the card is
    // positioned. The drag hit test measures from the finger to the centres stored here.
    val friendRects = remember { mutableStateMapOf<String, Rect>() }
    // Public key of the friend currently under the finger, or null. It decides which card gets the
    // highlighted border.
    val activeFriend = remember { mutableStateOf<String?>(null) }
    // Last finger position in root coordinates while a drag runs. The floating thumbnail is
    // centred on it.
    val dragPointer = remember { mutableStateOf(Offset.Zero) }
    // The photos a drag carries: every marked photo when the dragged tile is marked, otherwise
    // just that tile. It is null when no drag is running.
    val draggedMessages = remember { mutableStateOf<List<Message>?>(null) }
    // What the friend tap (ForwardMessagesHandler) writes: the friends the marked
    // photos went to, the last one's name, and a tap made with nothing marked.
    val sentKeys = remember { mutableStateOf(emptySet<String>()) }
    val sentName = remember { mutableStateOf<String?>(null) }
    val tapWithoutMarks = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Photo shown in the floating thumbnail while dragging. A cancelled drag clears it.
    val dragPreview = remember { mutableStateOf<Message?>(null) }
    // Ids of marked photos, in the order they were marked.
    val selectedIds = remember { mutableStateOf(emptyList<String>()) }
    // True from a drag's start until it ends or is cancelled. While it is set, tiles listed in
    // draggedMessages are drawn at 45% alpha.
    val isDragging = remember { mutableStateOf(false) }
    // Set when a sent photo should fly to a friend. While it is non-null, it takes precedence over
    // the drag position for the thumbnail.
    val flightMessage = remember { mutableStateOf<StackFlight?>(null) }
    // Progress from 0 to 1 of that flight, used to interpolate the thumbnail's position and scale.
    val flightProgress = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    val reduceMotion = AppSettings.isReduceMotion()
    val density = LocalDensity.current
    // The thumbnail's 46 by 34 dp size in pixels, used to centre it on a point. The 14 dp avatar
    // radius below is the hit distance for the drag.
    val cardWidthPx = with(density) { 46.dp.toPx() }
    val cardHeightPx = with(density) { 34.dp.toPx() }
    val avatarRadiusPx = with(density) { 14.dp.toPx() }

    // A photo dropped on a friend (FriendAttachAction): the photo under the
    // finger goes to the friend under it, who shows as sent, and the card flies to the avatar.
    @Suppress("UNCHECKED_CAST")
    val attachDropped = FriendAttachAction(
        { message, to -> onSend(listOf(message), listOf(to.publicKey)) }, context, activeFriend, friends,
        dragPreview, sentName, sentKeys, dragPointer, !reduceMotion,
        friendRects.let { it as SnapshotStateMap<String, Boolean> }, scope, flightMessage.let { it as MutableState<Boolean> }, flightProgress,
    )

    // usePlatformDefaultWidth = false lets the dialog span the full screen width, and
    // decorFitsSystemWindows = false lets its content draw behind the system bars.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // Dark backdrop. All content sits inside it, and the floating thumbnail is added last so
        // it paints above both the grid and the friend list.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xE5000000)),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF211E38).copy(alpha = 0.45f),
                                Color.Transparent,
                                Color(0xFF381822).copy(alpha = 0.38f),
                            ),
                        ),
                    ),
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
            ) {
                // Header: title and hint on the left, close button on the right. The dialog also
                // closes through onDismissRequest.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(
                            text = messages.size.toString() + " фото",
                            color = Color.White,
                            fontSize = 21.sp,
                            fontWeight = FontWeight.ExtraBold,
                            maxLines = 1,
                        )
                        Text(
                            text = "Тяните фото к друзьям",
                            color = Color.White.copy(alpha = 0.72f),
                            fontSize = 13.sp,
                            maxLines = 1,
                        )
                    }

                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(999.dp))
                            // A tap closes the overlay (TapGestureLambda2).
                            .pointerInput(Unit) { TapGestureLambda2(onDismiss).invoke(this) }
                            .padding(10.dp),
                    ) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "закрыть",
                            tint = Color.White,
                            modifier = Modifier.size(18.dp),
                        )
                    }
                }

                Spacer(Modifier.height(18.dp))

                // Splits the width 38 to 62 between the friend list and the photo grid, and takes
                // all the height left between the header and the footer.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        modifier = Modifier
                            .weight(0.38f)
                            .fillMaxHeight(),
                    ) {
                        Text(
                            text = "Друзья",
                            color = Color.White.copy(alpha = 0.8f),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(Modifier.height(10.dp))

                        LazyColumn(
                            modifier = Modifier.fillMaxHeight(),
                            contentPadding = PaddingValues(top = 64.dp, bottom = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Keyed by public key, so friends must have distinct keys; a repeated
                            // key makes LazyColumn throw. isActive and isSent read overlay state,
                            // so a card redraws when a drag reaches it or a send marks it.
                            items(friends, key = { it.publicKey }) { friend ->
                                val color = colorForKey(friend.publicKey)
                                val isActive = activeFriend.value == friend.publicKey
                                val isSent = friend.publicKey in sentKeys.value

                                // Bounds are recorded after clipping and in root coordinates, the
                                // same space as the drag positions the tiles report. The tap
                                // handler restarts when the friend or the message list changes,
                                // and it receives the marked ids and the state holders it updates.
                                Box(
                                    modifier = Modifier
                                        .widthIn(max = 124.dp)
                                        .clip(RoundedCornerShape(18.dp))
                                        .onGloballyPositioned { coordinates ->
                                            friendRects[friend.publicKey] = coordinates.boundsInRoot()
                                        }
                                        .pointerInput(friend.publicKey, messages) {
                                            // A tap on a friend forwards the marked photos to them.
                                            @Suppress("UNCHECKED_CAST")
                                            with(MessageTapLambda(
                                                friend, messages, context, selectedIds, tapWithoutMarks,
                                                { message, to -> onSend(listOf(message), listOf(to.publicKey)) },
                                                sentName, sentKeys, friendRects, !reduceMotion, scope,
                                                flightMessage as MutableState<Any?>, flightProgress,
                                            )) { invoke() }
                                        }
                                        .background(Color.Black.copy(alpha = 0.25f), RoundedCornerShape(18.dp))
                                        .border(
                                            width = 1.dp,
                                            color = if (isActive) accentColor.copy(alpha = 0.95f) else color.copy(alpha = 0.45f),
                                            shape = RoundedCornerShape(18.dp),
                                        )
                                        .padding(horizontal = 8.dp, vertical = 8.dp),
                                ) {
                                    Column(
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        modifier = Modifier.widthIn(max = 116.dp),
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .size(42.dp)
                                                .clip(CircleShape)
                                                .background(color, CircleShape),
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            // First letter in upper case. An empty name, or one
                                            // whose first character is a space, shows a question
                                            // mark instead.
                                            Text(
                                                text = friend.username.take(1).uppercase().ifBlank { "?" },
                                                color = Color.White,
                                                fontSize = 17.sp,
                                                fontWeight = FontWeight.Bold,
                                            )
                                        }
                                        Spacer(Modifier.height(5.dp))
                                        Text(
                                            text = friend.username,
                                            color = Color.White,
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            maxLines = 1,
                                        )
                                        // Shown once this friend's key is in sentKeys.
                                        if (isSent) {
                                            Spacer(Modifier.height(2.dp))
                                            Text(
                                                text = "отправлено",
                                                color = accentColor,
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight.Bold,
                                                maxLines = 1,
                                            )
                                        }
                                    }
                                }
                            }

                            // With an empty list, a hint card is added after the (empty) friend
                            // items.
                            if (friends.isEmpty()) {
                                item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(16.dp))
                                            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(16.dp))
                                            .padding(16.dp),
                                    ) {
                                        Text(
                                            "Добавьте друзей, чтобы перетаскивать фото",
                                            color = Color.White.copy(alpha = 0.6f),
                                            fontSize = 12.sp,
                                        )
                                    }
                                }
                            }
                        }
                    }

                    Box(
                        modifier = Modifier
                            .weight(0.62f)
                            .fillMaxHeight()
                            .padding(horizontal = 8.dp)
                            .background(Color.Black.copy(alpha = 0.2f), RoundedCornerShape(20.dp))
                            .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(20.dp))
                            .padding(10.dp),
                    ) {
                        // Adaptive columns: as many as fit at a minimum of 108 dp each. For
                        // example, 250 dp of width with 8 dp spacing gives two columns.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(minSize = 108.dp),
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(bottom = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Keyed by message id, which must be unique within the group.
                            // isSelected is captured per tile and used by the toggle and
                            // drag-start lambdas below.
                            items(messages, key = { it.id }) { message ->
                                val isSelected = selectedIds.value.contains(message.id)
                                // The tile reports drag positions already in root coordinates.
                                // Each drag start clears activeFriend, so a highlight left from an
                                // earlier drag is not taken as the target. On drag end,
                                // attachDropped runs before the drag flags are reset.
                                OverlayTile(
                                    message = message,
                                    loadPhotoBitmap = loadPhotoBitmap,
                                    bitmapCache = bitmapCache,
                                    isDimmed = isDragging.value && draggedMessages.value?.contains(message) == true,
                                    isSelected = isSelected,
                                    onToggleSelect = {
                                        selectedIds.value = if (isSelected) {
                                            // Removing keeps the other ids in order. Adding
                                            // appends, and it cannot duplicate an id because it
                                            // only runs when the id is absent.
                                            selectedIds.value - message.id
                                        } else {
                                            selectedIds.value + message.id
                                        }
                                    },
                                    onTap = { onOpenPhoto(message) },
                                    onDragStart = { pointer ->
                                        draggedMessages.value = if (isSelected) {
                                            // Dragging a marked tile carries every marked photo,
                                            // in group order rather than marking order.
                                            messages.filter { selectedIds.value.contains(it.id) }
                                        } else {
                                            // An unmarked tile is dragged alone, even if other
                                            // tiles are marked.
                                            listOf(message)
                                        }
                                        dragPreview.value = message
                                        dragPointer.value = pointer
                                        isDragging.value = true
                                        activeFriend.value = null
                                    },
                                    onDragChange = { pointer ->
                                        dragPointer.value = pointer
                                        val nearest = friends.firstOrNull { friend ->
                                            val pos = friendRects[friend.publicKey]?.center ?: return@firstOrNull false
                                            // The first friend in list order whose card centre
                                            // lies within the avatar radius of the finger is
                                            // taken; friends without a recorded rect are skipped.
                                            // For example, dx 6 and dy 8 give a distance of 10, a
                                            // hit whenever the radius is 10 px or more.
                                            val dx = pos.x - pointer.x
                                            val dy = pos.y - pointer.y
                                            sqrt((dx * dx) + (dy * dy)) <= avatarRadiusPx
                                        }
                                        activeFriend.value = nearest?.publicKey
                                    },
                                    onDragEnd = {
                                        attachDropped()
                                        isDragging.value = false
                                        draggedMessages.value = null
                                    },
                                    onDragCancel = {
                                        isDragging.value = false
                                        activeFriend.value = null
                                        draggedMessages.value = null
                                        dragPreview.value = null
                                    },
                                    modifier = Modifier
                                        .animateContentSize(),
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Footer hint: with nothing marked it explains dragging; otherwise it shows
                    // the count, with separate wording for exactly one.
                    Text(
                        text = when {
                            selectedIds.value.isEmpty() -> "Перетащите фото к аватару друга"
                            selectedIds.value.size == 1 -> "Выбрано 1 фото"
                            else -> "Выбрано ${selectedIds.value.size} фото"
                        },
                        color = Color.White.copy(alpha = 0.78f),
                        fontSize = 13.sp,
                        maxLines = 1,
                        modifier = Modifier.weight(1f),
                    )
                }
                Spacer(Modifier.height(12.dp))
            }

            // A small card follows the finger while dragging and flies to the friend after sending.
            val flight = flightMessage.value
            val preview = dragPreview.value
            val thumbMessageId: String?
            val thumbPosition: Offset
            // A running flight wins over a drag. Its position is interpolated from flight.from to
            // flight.to, so at t = 0.5 the thumbnail sits halfway. During a drag the thumbnail
            // follows the finger; otherwise nothing is drawn.
            if (flight != null) {
                val t = flightProgress.value
                thumbMessageId = flight.photoId
                thumbPosition = Offset(
                    lerp(flight.from.x, flight.to.x, t),
                    lerp(flight.from.y, flight.to.y, t),
                )
            } else if (isDragging.value && preview != null) {
                thumbMessageId = preview.id
                thumbPosition = dragPointer.value
            } else {
                thumbMessageId = null
                thumbPosition = Offset.Zero
            }

            // Positions are centres, so half the card size is subtracted to put the thumbnail's
            // middle under the point, for example x minus 23 dp.
            if (thumbMessageId != null) {
                val x = thumbPosition.x - (cardWidthPx / 2)
                val y = thumbPosition.y - (cardHeightPx / 2)

                Box(
                    modifier = Modifier
                        .offset {
                            IntOffset(
                                x.roundToInt(),
                                y.roundToInt(),
                            )
                        }
                        .size(width = 46.dp, height = 34.dp)
                        .graphicsLayer {
                            // Read inside the layer block, so the scale updates with the
                            // animation. A flying thumbnail grows from 82% to full size; one that
                            // only follows a drag stays at full size.
                            val progress = if (flight != null) flightProgress.value else 1f
                            scaleX = 0.82f + (0.18f * progress)
                            scaleY = 0.82f + (0.18f * progress)
                        }
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFF101219), RoundedCornerShape(10.dp))
                        .border(1.5.dp, accentColor, RoundedCornerShape(10.dp)),
                ) {
                    // The picture comes only from the shared cache; an id with no entry shows an
                    // icon instead.
                    val currentBitmap = bitmapCache[thumbMessageId]
                    if (currentBitmap != null) {
                        Image(
                            bitmap = currentBitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(0xFF141415), RoundedCornerShape(10.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                Icons.Default.Photo,
                                contentDescription = null,
                                tint = Color.White.copy(alpha = 0.6f),
                                modifier = Modifier.size(18.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One grid tile: the photo or a gradient placeholder, a corner toggle for marking, and a photo
 * badge. A long press followed by a drag reports root positions to the overlay, and a tap is
 * handled by the tile's tap handler with onTap.
 */
@Composable
@NonRestartableComposable
fun OverlayTile(
    message: Message,
    loadPhotoBitmap: suspend (Message) -> Bitmap?,
    bitmapCache: MutableMap<String, Bitmap>,
    isDimmed: Boolean,
    isSelected: Boolean,
    onToggleSelect: () -> Unit,
    onTap: () -> Unit,
    onDragStart: (Offset) -> Unit,
    onDragChange: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    modifier: Modifier = Modifier,
) = currentComposer.restartable(-39679297, ComposeMessageCall(message, loadPhotoBitmap as Function2<*, *, *>, bitmapCache, isDimmed, isSelected, onToggleSelect, onTap, onDragStart, onDragChange, onDragEnd, onDragCancel, modifier, 0, 0) as (Composer, Int) -> Unit) {
    // Starts from any cached bitmap, so a tile recreated by scrolling shows it without a
    // placeholder frame. The producer restarts when the id or image changes and is given the
    // shared cache.
    val bitmap = produceState(bitmapCache[message.id], message.id, message.image) {
        with(MessageImageProducer(bitmapCache, message, loadPhotoBitmap)) { invoke() }
    }
    // The tile's top-left in root coordinates. Adding it to local gesture positions puts them in
    // the same space as the friend rects.
    val tileOrigin = remember(message) { mutableStateOf(Offset.Zero) }
    val shape = RoundedCornerShape(20.dp)
    // Marked tiles get a brighter three-colour border, 2 dp wide instead of 1.5 dp.
    val borderBrush = if (isSelected) {
        Brush.linearGradient(listOf(accentColor, Color(0xFF2D7CFF), Color(0xFF8B5CF6)))
    } else {
        Brush.linearGradient(listOf(Color(0xFF2D7CFF).copy(alpha = 0.45f), Color.White.copy(alpha = 0.08f)))
    }

    Box(
        modifier = modifier
            .aspectRatio(0.92f)
            .onGloballyPositioned { tileOrigin.value = it.positionInRoot() }
            .graphicsLayer {
                alpha = if (isDimmed) 0.45f else 1f
            }
            .clip(shape)
            .background(Color(0xFF0B2233))
            .border(
                width = if (isSelected) 2.dp else 1.5.dp,
                brush = borderBrush,
                shape = shape,
            )
            .pointerInput(message.id, isSelected) {
                // The drag starts only after a long press, so a short touch stays a tap and an
                // ordinary swipe still scrolls the grid. Consuming each move keeps the grid from
                // scrolling along with the drag. The key on isSelected restarts it, so it calls
                // the onDragStart built for the current mark state.
                detectDragGesturesAfterLongPress(
                    onDragStart = { start ->
                        onDragStart(tileOrigin.value + start)
                    },
                    onDragEnd = { onDragEnd() },
                    onDragCancel = { onDragCancel() },
                    onDrag = { change, _ ->
                        change.consume()
                        onDragChange(tileOrigin.value + change.position)
                    },
                )
            }
            .pointerInput(message.id) {
                // A tap opens the photo (TapGestureHandler3).
                TapGestureHandler3(onTap).detect(this)
            },
    ) {
        // Shows the photo once one is produced, otherwise a gradient placeholder.
        val media = bitmap.value
        if (media != null) {
            Image(
                bitmap = media.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.linearGradient(
                            listOf(Color(0xFF0B3346), Color(0xFF123B70)),
                        ),
                    ),
            )
        }

        // A 36 dp touch area around the 28 dp mark circle. Its handler calls onToggleSelect, and
        // it restarts when isSelected changes so it holds the toggle built for the current state.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(6.dp)
                .size(36.dp)
                .pointerInput(message.id, isSelected) { LongPressGestureHandler(onToggleSelect).detect(this) },
            contentAlignment = Alignment.Center,
        ) {
            // Filled with the accent gradient and showing a check when marked; otherwise a dark
            // translucent circle.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        if (isSelected) {
                            Brush.linearGradient(listOf(accentColor, Color(0xFF2D7CFF)))
                        } else {
                            Brush.linearGradient(listOf(Color.Black.copy(alpha = 0.35f), Color.Black.copy(alpha = 0.35f)))
                        },
                    )
                    .border(2.dp, Color.White.copy(alpha = if (isSelected) 0.9f else 0.8f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                if (isSelected) {
                    Icon(
                        Icons.Default.Check,
                        contentDescription = "Отмечено",
                        tint = Color.White,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
        }

        // Fixed badge in the bottom corner with no input handling.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(8.dp)
                .size(34.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.Black.copy(alpha = 0.55f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Default.Photo,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

/**
 * Maps a key to an avatar colour. String.hashCode is fixed for a given string, so each friend
 * always gets the same hue at the same saturation and brightness.
 */
fun colorForKey(key: String): Color {
    // Folds a possibly negative hash into 0..359. For example, −370 % 360 = −10, then + 360 = 350,
    // then % 360 = 350; a hash of 725 gives 5.
    val hash = (key.hashCode() % 360 + 360) % 360
    return Color.hsv(hue = hash.toFloat(), saturation = 0.62f, value = 0.95f)
}
