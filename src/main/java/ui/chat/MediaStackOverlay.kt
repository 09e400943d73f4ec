/*
 * Shows a full-screen sheet for forwarding a list of photo messages to friends, with a horizontal
 * strip of friend avatars above a three-column photo grid. A photo reaches a friend in one of two
 * ways. The user can drag its tile until the tile's centre lies inside a friend's recorded bounds
 * and release it, or mark several tiles and then tap a friend. Both paths call onFriendSelected,
 * append the friend's public key to friendKeys and put the friend's name in statusText. All
 * selection, drag and marking state lives in state holders passed in by the caller, so changes
 * made by the caller or by the tile callbacks recompose the sheet. Two floating layers drawn over
 * the panel follow the dragged photo and animate a sent photo toward its friend using dragState
 * and flyAnimation.
 */
package ui.chat

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.Avatar
import app.ui.compose.fullScreenDialogWindow
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.Message
import kotlinx.coroutines.CoroutineScope as CoroutineScopeHandle

/**
 * Keeps no state of its own: every field is either fixed input or a shared state holder.
 * markedFriends holds the ids of marked photos, because it is compared against photo.id.
 * friendKeys holds the public keys of friends sent to. selectedKey holds the boundsKey of the
 * friend under the dragged photo. friendBounds maps each boundsKey to root-space bounds.
 * selectedMessage and selectedRect hold the dragged photo and its current rectangle.
 */
class MediaStackOverlay(
    private val bitmapCache: SnapshotStateMap<String, Bitmap>,
    private val imageSize: Float,
    private val flyAnimation: Animatable<Float, *>,
    private val offsetX: Float,
    private val friends: SnapshotStateList<Friend>,
    private val photos: List<Message>,
    private val onClose: () -> Unit,
    private val onFriendSelected: (Friend, Boolean) -> Unit,
    private val context: android.content.Context,
    private val isSendEnabled: Boolean,
    private val chatRepository: CoroutineScopeHandle,
    private val selectedKey: MutableState<String?>,
    private val friendKeys: MutableState<List<String>>,
    private val friendBounds: SnapshotStateMap<String, Rect>,
    private val markedFriends: MutableState<List<String>>,
    private val isDragging: MutableState<Boolean>,
    private val statusText: MutableState<String>,
    private val dragState: MutableState<DragInfo?>,
    private val onMessageSent: (String, String) -> Unit,
    private val onMessageClick: (Message) -> Unit,
    private val cellSize: Float,
    private val selectedMessage: MutableState<Message?>,
    private val selectedRect: MutableState<Rect?>,
) {
    /**
     * Lays out, from top to bottom, the header, the friend strip, a hint line and the photo grid,
     * then the floating drag and fly layers; every state it reads in composition triggers
     * recomposition when changed.
     */
    @Composable
    fun drawStack() {
        fullScreenDialogWindow()
        // Later children of a Box draw above earlier ones, so the dragged-photo and fly layers
        // placed after the panel Column appear over both the grid and the friend strip.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0xFF060A16), Color(0xFF03050B)),
                    ),
                ),
        ) {
            // The panel is inset by the system bars; clip comes before the background so the
            // gradient follows the 30dp corners, and the border takes the same shape itself.
            Column(
                Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.systemBars)
                    .padding(horizontal = 8.dp, vertical = 8.dp)
                    .clip(RoundedCornerShape(30.dp))
                    .background(
                        Brush.verticalGradient(listOf(Color(0xFF0C1426), Color(0xFF070B17))),
                    )
                    .border(
                        1.dp,
                        Brush.linearGradient(
                            listOf(
                                Color(0xFF2D7CFF).copy(alpha = 0.45f),
                                Color.White.copy(alpha = 0.06f),
                                Color(0xFF8B5CF6).copy(alpha = 0.3f),
                            ),
                        ),
                        RoundedCornerShape(30.dp),
                    )
                    .padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(18.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // Counts every photo passed in, not only the marked ones.
                    Text(
                        "${photos.size} фото",
                        color = Color.White, fontWeight = FontWeight.Bold, fontSize = 30.sp,
                        modifier = Modifier.padding(start = 4.dp),
                    )
                    // The weighted spacer takes all remaining width, pushing the close button to
                    // the right edge.
                    Spacer(Modifier.weight(1f))
                    // A tap anywhere inside the 50dp circle calls onClose; keying on Unit is
                    // enough because onClose is fixed for the life of the instance.
                    Box(
                        Modifier
                            .size(50.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.06f))
                            .border(1.dp, Color.White.copy(alpha = 0.14f), CircleShape)
                            .pointerInput(Unit) { detectTapGestures { onClose() } },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Default.Close, "Закрыть", tint = Color.White.copy(alpha = 0.85f), modifier = Modifier.size(26.dp))
                    }
                }
                Spacer(Modifier.height(16.dp))

                // ── ЛЕНТА ДРУЗЕЙ — кружочки с ником ──
                if (friends.isEmpty()) {
                    // With no friends, no cells register bounds, and a drag release can never find
                    // a target because the lookup searches friends.
                    Text(
                        "Некому переслать — в списке друзей пока пусто",
                        color = Color.White.copy(0.5f), fontSize = 14.sp,
                    )
                } else {
                    // Each friend cell is 76dp wide with 16dp gaps, so a long list scrolls
                    // sideways instead of shrinking.
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        friends.forEach { friend ->
                            val selected = selectedKey.value == boundsKey(friend)
                            // A friend counts as marked when their public key is in friendKeys,
                            // which both send paths append to; this drives the check badge and the
                            // brighter ring.
                            val marked = friend.publicKey in friendKeys.value
                            // The ring colour comes from the same blank-key fallback as boundsKey,
                            // so a friend without a public key still gets a colour from the
                            // username.
                            val ring = colorForKey(friend.publicKey.ifBlank { friend.username })
                            // The cell's root-space bounds are stored under boundsKey whenever its
                            // position changes, for example when the strip scrolls, and the drag
                            // hit test compares against exactly these rectangles.
                            Column(
                                modifier = Modifier
                                    .width(76.dp)
                                    .onGloballyPositioned { coords ->
                                        friendBounds[boundsKey(friend)] = coords.boundsInRoot()
                                    }
                                    .pointerInput(friend.publicKey, markedFriends.value) {
                                    // The detector is keyed on the public key and the marked list,
                                    // so it restarts whenever the set of marked photos changes.
                                    detectTapGestures(
                                        onTap = {
                                            // Касание друга отправляет ему все отмеченные фото
                                            if (markedFriends.value.isNotEmpty()) {
                                                // A tap sends only when at least one photo is
                                                // marked; with nothing marked, tapping a friend does
                                                // nothing.
                                                onFriendSelected(friend, isSendEnabled)
                                                friendKeys.value = friendKeys.value + friend.publicKey
                                                statusText.value = friend.username
                                                // Clearing the marks after sending means a tap on a
                                                // second friend sends nothing until new photos are
                                                // marked.
                                                markedFriends.value = emptyList()
                                            }
                                        },
                                    )
                                },
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top,
                            ) {
                                // This 70dp box stacks the avatar circle and, aligned to its
                                // bottom-end corner, the status badge that overlaps it.
                                Box(
                                    modifier = Modifier.size(70.dp),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                Box(
                                    Modifier
                                        .fillMaxSize()
                                        .graphicsLayer {
                                            // Scaling in the graphics layer enlarges the drawing
                                            // by 8% without changing layout, so neighbouring cells
                                            // do not shift and the recorded bounds stay the
                                            // unscaled ones.
                                            val scale = if (selected) 1.08f else 1f
                                            scaleX = scale
                                            scaleY = scale
                                        }
                                        .clip(CircleShape)
                                        .background(
                                            if (selected) getAccentColor().copy(alpha = 0.25f) else Color.White.copy(alpha = 0.04f),
                                        )
                                        // Кольцо — ЦВЕТ из ключа. Выбранный —
                                        // акцент поверх.
                                        .border(
                                            if (selected || marked) 3.dp else 2.dp,
                                            Brush.sweepGradient(
                                                if (selected || marked) listOf(getAccentColor(), Color(0xFF2D7CFF), getAccentColor())
                                                else listOf(ring, ring.copy(alpha = 0.35f), ring),
                                            ),
                                            CircleShape,
                                        )
                                        .padding(5.dp),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // A 58 size plus 5dp padding on each side fits inside the 70dp
                                    // circle.
                                    Avatar(friend.username, size = 58, online = friend.isOnline)
                                }
                                    // The badge has three states: a check for a friend already
                                    // sent to, a hollow circle on other friends while photos are
                                    // marked (showing they can receive a tap), and nothing
                                    // otherwise.
                                    if (marked) {
                                        Box(
                                            Modifier
                                                .align(Alignment.BottomEnd)
                                                .size(24.dp)
                                                .clip(CircleShape)
                                                .background(getAccentColor())
                                                .border(2.dp, Color(0xFF070B17), CircleShape),
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            Icon(Icons.Default.Check, "Отправлено", tint = Color(0xFF04121A), modifier = Modifier.size(16.dp))
                                        }
                                    } else if (markedFriends.value.isNotEmpty()) {
                                        Box(
                                            Modifier
                                                .align(Alignment.BottomEnd)
                                                .size(24.dp)
                                                .clip(CircleShape)
                                                .background(Color(0xFF070B17))
                                                .border(2.dp, Color.White.copy(alpha = 0.55f), CircleShape),
                                        )
                                    }
                                }
                                Spacer(Modifier.height(6.dp))
                                // Names are cut to one line with an ellipsis to stay within the
                                // 76dp cell.
                                Text(
                                    friend.username,
                                    color = if (selected || marked) Color.White else Color.White.copy(alpha = 0.72f),
                                    fontSize = 15.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(14.dp))

                // Подсказка зависит от отмеченных фото, перетаскивания и последней отправки.
                val hint = when {
                    // Branch order decides which message wins. With two photos marked and an
                    // earlier send recorded, the hint shows the marked count 2, not the last
                    // recipient's name.
                    markedFriends.value.isNotEmpty() -> "Отмечено: ${markedFriends.value.size} — коснитесь друга, чтобы отправить"
                    isDragging.value -> "Отметьте фото кружком или перетащите его на друга"
                    statusText.value.isNotEmpty() -> "Отправлено: ${statusText.value}"
                    else -> "Перетащите фото на друга или отметьте несколько"
                }
                // The accent colour flags either pending marks or a finished send; otherwise the
                // hint is dimmed.
                Text(
                    hint,
                    color = if (markedFriends.value.isNotEmpty() || statusText.value.isNotEmpty()) getAccentColor() else Color.White.copy(alpha = 0.55f),
                    fontSize = 15.sp,
                    modifier = Modifier.padding(start = 4.dp),
                )

                Spacer(Modifier.height(14.dp))

                // ── СЕТКА ФОТО по три в ряд ──
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Photos are split into rows of three, so seven photos give rows of 3, 3 and
                    // 1.
                    photos.chunked(3).forEach { row ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            row.forEach { photo ->
                            val selected = selectedMessage.value?.id == photo.id
                            // A tile is marked when its id is in markedFriends, the list that the
                            // friend-tap path sends and then clears.
                            val marked = photo.id in markedFriends.value
                            // The lambdas act in order: toggle the mark, open the message, make
                            // the photo the dragged one from its Rect, move it by a delta, release
                            // it and clear it. Each tile takes one equal share of the row width.
                            OverlayTileDefault(
                                photo, onMessageSent, bitmapCache, selected, marked,
                                {
                                    // Отметка кружком: повторное нажатие снимает её
                                    markedFriends.value =
                                        if (photo.id in markedFriends.value) markedFriends.value - photo.id
                                        else markedFriends.value + photo.id
                                    // Marking also drops isDragging, so the hint no longer shows
                                    // the drag text.
                                    isDragging.value = false
                                },
                                { onMessageClick(photo) },
                                { rect: Rect ->
                                    selectedMessage.value = photo
                                    selectedRect.value = rect
                                    // Clearing the status stops the hint from showing the previous
                                    // recipient while a new drag is under way.
                                    statusText.value = ""
                                },
                                { delta: Offset ->
                                    val moved = selectedRect.value?.translate(delta)
                                    selectedRect.value = moved
                                    selectedKey.value = moved?.let { rect ->
                                        friendBounds.entries.firstOrNull { it.value.contains(rect.center) }?.key
                                    }
                                },
                                {
                                    // The friend is found by comparing boundsKey with the key
                                    // chosen during the move; a release over empty space finds
                                    // nothing and sends nothing.
                                    val target = friends.firstOrNull { boundsKey(it) == selectedKey.value }
                                    if (target != null) {
                                        onFriendSelected(target, isSendEnabled)
                                        friendKeys.value = friendKeys.value + target.publicKey
                                        statusText.value = target.username
                                    }
                                    // Whether or not anything was sent, the drag state is reset,
                                    // which removes the floating copy and the accent highlight.
                                    selectedMessage.value = null
                                    selectedRect.value = null
                                    selectedKey.value = null
                                },
                                {
                                    // Clearing the message alone removes the floating copy,
                                    // because that layer is composed only while selectedMessage is
                                    // set.
                                    selectedMessage.value = null
                                    selectedKey.value = null
                                },
                                Modifier.weight(1f),
                            )
                            }
                            // The last row is padded with weighted spacers: a row of 1 gets 2
                            // spacers, so its tile keeps a third of the width instead of
                            // stretching.
                            repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }

            // Фото, которое тянут пальцем
            val dragged = selectedMessage.value
            // The floating copy exists only while a photo is selected. bitmapCache is a snapshot
            // map, so a bitmap that arrives later recomposes this box from blank to image.
            if (dragged != null) {
                val bitmap = bitmapCache[dragged.id]
                // The border turns to the accent colour while the copy is over a friend.
                Box(
                    Modifier
                        .size(92.dp)
                        .graphicsLayer {
                            // selectedRect is read only inside the layer block, so each move
                            // updates the layer without recomposing the sheet; with no rectangle,
                            // the translation stays at zero.
                            val rect = selectedRect.value
                            if (rect != null) {
                                // Subtracting half of imageSize centres the box on the rectangle's
                                // centre when imageSize is the box width in pixels. With imageSize
                                // 276 and a centre of (400,900), the translation is (262,762).
                                translationX = rect.center.x - imageSize / 2f
                                translationY = rect.center.y - imageSize / 2f
                            }
                        }
                        .clip(RoundedCornerShape(18.dp))
                        .background(Color(0xFF0B2233))
                        .border(
                            2.dp,
                            if (selectedKey.value != null) getAccentColor() else Color.White.copy(alpha = 0.25f),
                            RoundedCornerShape(18.dp),
                        ),
                ) {
                    if (bitmap != null) {
                        Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    }
                }
            }

            // Полёт отправленного фото к другу
            val drag = dragState.value
            // progress is read in composition, so every animation frame recomposes this block
            // while dragState is set.
            if (drag != null) {
                val progress = flyAnimation.value
                // The position moves in a straight line from start to end. Start (100,800), end
                // (300,200) and progress 0.5 give (200,500).
                val position = lerp(drag.startOffset, drag.endOffset, progress)
                // For progress from 0 to 1 the photo shrinks from full size to 0.22: 0.5 gives
                // 0.61.
                val scale = 1f - 0.78f * progress
                Box(
                    Modifier
                        .size(92.dp)
                        .graphicsLayer {
                            translationX = position.x - imageSize / 2f
                            translationY = position.y - imageSize / 2f
                            scaleX = scale
                            scaleY = scale
                            // The photo fades out as it travels, fully transparent at progress 1.
                            alpha = 1f - progress
                        }
                        .clip(RoundedCornerShape(18.dp))
                        .background(Color(0xFF0B2233)),
                ) {
                    // The bitmap is looked up by the id stored in the drag info, not by the
                    // selected message, which has already been cleared on release.
                    val bitmap = bitmapCache[drag.messageId]
                    if (bitmap != null) {
                        Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    }
                }
                // A 68dp accent ring sits at the end point, shifted by half of offsetX on both
                // axes, and fades in as the photo fades out: at progress 0.25 the photo is at 0.75
                // alpha and the ring at 0.25.
                Box(
                    Modifier
                        .size(68.dp)
                        .graphicsLayer {
                            translationX = drag.endOffset.x - offsetX / 2f
                            translationY = drag.endOffset.y - offsetX / 2f
                            alpha = progress
                        }
                        .border(2.dp, getAccentColor(), CircleShape),
                )
            }
        }
    }
    // Key for a friend's bounds and drag target; falls back to the username when the public key
    // is blank.
    private fun boundsKey(friend: Friend): String = friend.publicKey.ifBlank { friend.username }

    /**
     * Lets an instance be called like a composable function, as overlay(), which simply draws the
     * stack.
     */
    @Composable
    operator fun invoke() = drawStack()
}
