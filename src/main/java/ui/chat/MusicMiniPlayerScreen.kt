/*
 * Renders a music card for a chat message and drives it from the shared MusicPlayer playback
 * state, which only applies when the loaded track's id matches this message. Two Animatable
 * offsets hold the card's drag position. Each direction is armed once its offset reaches 52dp,
 * which brightens the label revealed underneath and restarts the haptic effect. Callbacks reach
 * the gesture handler through rememberUpdatedState holders, so the handler only restarts when
 * isPinned or isLiked changes. A pinned player is drawn as a compact row; otherwise the full card
 * shows a rotating icon, a seek bar, times and play and close buttons.
 */
package ui.chat

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.MusicMessage
import app.ui.compose.MusicPlayer
import app.util.TimeFormatter
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Music mini player shown in the chat.
 *
 * - Tap on the card opens the source message; the round button toggles playback,
 *   the cross dismisses the player.
 * - Horizontal swipe: left toggles favorite, right forwards the track.
 * - Vertical swipe: pins the player on top / returns it down, or dismisses it.
 * - When pinned, a compact row is shown instead of the full player.
 */
@Composable
fun MusicMiniPlayer(
    music: MusicMessage,
    isPinned: Boolean,
    onToggle: () -> Unit,
    onPin: () -> Unit,
    onUnpin: () -> Unit,
    onDismiss: () -> Unit,
    onOpenMessage: () -> Unit,
    isLiked: Boolean,
    onLike: (() -> Unit)?,
    onForward: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // The host view is handed to hapticFeedbackJob whenever an arming flag changes.
    val view = LocalView.current
    // Converts the dp swipe threshold to pixels for comparison with the raw drag offsets.
    val density = LocalDensity.current
    // Passed to SwipeGestureLambda; this scope is cancelled, with anything launched in it, when
    // the player leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Playback state only applies when this track is the one loaded in the player
    val playState = MusicPlayer.playbackState.value
    // Any other card shows a stopped state with zero progress, even while a different track plays.
    val isCurrent = playState.musicId == music.id
    val isPlaying = isCurrent && playState.isPlaying
    val isLoading = isCurrent && playState.isLoading
    // The player's duration wins only when it is positive. For example, a current track whose
    // player still reports 0 falls back to the message's stored duration, such as 180 seconds.
    val durationSec = if (isCurrent && playState.durationSec > 0f) playState.durationSec else music.duration.toFloat()
    // A card whose track is not loaded always starts from 0 seconds.
    val progressSec = if (isCurrent) playState.progressSec else 0f

    // For example, 45 of 180 seconds gives 0.25, and an overshoot such as 190 of 180 is clamped to
    // 1. A zero duration yields 0 instead of dividing by zero.
    val progress = if (durationSec > 0f) (progressSec / durationSec).coerceIn(0f, 1f) else 0f

    // ── Vertical swipe state (pin / dismiss) ──
    val offsetY = remember { Animatable(0f) }
    // One threshold serves all four directions; at density 3 it is 156 pixels.
    val swipeThresholdPx = with(density) { 52.dp.toPx() }
    // When pinned, swiping up removes the player; when not pinned, swiping down removes it.
    // isDownActionDestructive follows the same pairing.
    val upLabel = if (isPinned) "Убрать" else "Закрепить наверху"
    val downLabel = if (isPinned) "Вернуть вниз" else "Убрать"

    // Upward drags make offsetY negative, so it is negated. With a 156 pixel threshold, an offset
    // of -160 arms up and +100 arms neither.
    val isUpArmed = -offsetY.value >= swipeThresholdPx
    val isDownArmed = offsetY.value >= swipeThresholdPx
    // Keyed on the two flags only, so hapticFeedbackJob runs again when the drag crosses the
    // threshold, not on every frame of the drag.
    LaunchedEffect(isUpArmed, isDownArmed) { hapticFeedbackJob(isUpArmed, isDownArmed, view) }
    // Armed vertical action removes the player rather than pinning it
    val isDownActionDestructive = (isPinned && isUpArmed) || (!isPinned && isDownArmed)

    // ── Horizontal swipe state (favorite / forward) ──
    val offsetX = remember { Animatable(0f) }
    // Mirrors the vertical case: a negative offsetX is a left drag.
    val isLeftArmed = -offsetX.value >= swipeThresholdPx
    val isRightArmed = offsetX.value >= swipeThresholdPx
    LaunchedEffect(isLeftArmed, isRightArmed) { hapticFeedbackJob(isLeftArmed, isRightArmed, view) }
    // The pointerInput block outlives recompositions with the same keys. Reading .value at call
    // time reaches the newest callback instead of one captured when the handler started. The
    // nullable like and forward callbacks are skipped through ?.invoke when absent.
    val latestOnLike = rememberUpdatedState(onLike)
    val latestOnForward = rememberUpdatedState(onForward)
    val latestOnDismiss = rememberUpdatedState(onDismiss)
    val latestOnPin = rememberUpdatedState(onPin)
    val latestOnUnpin = rememberUpdatedState(onUnpin)

    // The reveal rows come before the card in this Box, so they are drawn beneath it. With
    // matchParentSize they fill the same area the translated card uncovers.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // ── Background reveal for the horizontal swipe ──
        if (abs(offsetX.value) > 6f) {
            // The label sits at the end for a left drag and at the start for a right drag, on the
            // side the card has moved away from. Offsets within 6 pixels show nothing.
            Row(
                modifier = Modifier.matchParentSize().clip(RoundedCornerShape(18.dp)).background(
                    if (offsetX.value < 0) Color(0x33FF4FA8) else Color(0x2233D6FF)
                ).padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = if (offsetX.value < 0) Arrangement.End else Arrangement.Start
            ) {
                // For a left drag, the wording depends on isLiked and names the outcome of the
                // toggle. Alpha stays at 0.6 until a horizontal flag is armed.
                Text(
                    text = if (offsetX.value < 0) (if (isLiked) "♡ Убрать из избранного" else "♥ В избранное") else "↪ Отправить",
                    color = Color.White.copy(alpha = if (!isLeftArmed && !isRightArmed) 0.6f else 1f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // ── Background reveal for the vertical swipe ──
        if (abs(offsetY.value) > 6f) {
            // Colour, icon and tint all switch together on isDownActionDestructive, so the delete
            // look appears only when the armed action removes the player.
            Row(
                modifier = Modifier.matchParentSize().clip(RoundedCornerShape(18.dp)).background(
                    if (isDownActionDestructive) Color(0x33FF4D6D) else Color(0x2233D6FF)
                ).padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // No content description, as the text label beside the icon carries the meaning.
                Icon(
                    imageVector = if (isDownActionDestructive) Icons.Default.Delete else Icons.Default.PushPin,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(if (isDownActionDestructive) 0xFFFF4D6D else 0xFF33D6FF)
                )
                Spacer(modifier = Modifier.width(8.dp))
                // A negative offset means an upward drag, so upLabel applies; zero or positive
                // shows downLabel.
                Text(
                    text = if (offsetY.value < 0) upLabel else downLabel,
                    color = Color.White.copy(alpha = if (!isUpArmed && !isDownArmed) 0.6f else 1f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        // The card itself carries the gesture, tap and visual styling. Modifier order matters:
        // translation comes first, so the clip, gradient and border move with the card. Padding
        // comes last, so the touch area spans the whole card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    // Translation shifts only the drawn card, not its layout, so the Box and the
                    // reveal rows keep their size during a drag.
                    translationX = offsetX.value
                    translationY = offsetY.value
                }
                .clip(RoundedCornerShape(18.dp))
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xF0182038),
                            Color(0xF01B1540)
                        )
                    )
                )
                .border(1.dp, Color(0xFF8A5CFF).copy(alpha = 0.45f), RoundedCornerShape(18.dp))
                // ── Swipe gesture handler ──
                // Swipe LEFT  (dx < 0) = toggle favorite
                // Swipe RIGHT (dx > 0) = forward
                // Swipe UP / DOWN = pin, unpin or dismiss depending on the pinned state
                // On release past threshold → trigger action, animate back to 0
                .pointerInput(isPinned, isLiked) {
                    // The key includes isPinned and isLiked so the handler restarts with current
                    // values. The swipe (SwipeGestureLambda): a drag locks to one
                    // axis; on release past the threshold left likes and right forwards
                    // (SwipeThresholdAnimation), up and down pin, unpin or dismiss by the pinned
                    // state (offsetBounceAnimation), and the card springs back.
                    SwipeGestureLambda(
                        swipeThresholdPx, coroutineScope, offsetX, offsetY,
                        { latestOnLike.value?.invoke() }, { latestOnForward.value?.invoke() },
                        isPinned, { latestOnDismiss.value() }, { latestOnPin.value() }, { latestOnUnpin.value() },
                    )
                }
                .clickable(onClick = onOpenMessage)
                .padding(start = 8.dp, top = 8.dp, end = 6.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The pinned layout gets onToggle, onLike and onDismiss directly; opening the message
            // still goes through the card's clickable.
            if (isPinned) {
                // onForward is not passed here; forwarding stays reachable through the right
                // swipe.
                PinnedMusicRow(music, isLiked, onToggle, onLike, onDismiss)
            } else {
                // Icon rotation while playing
                val iconRotation = remember { Animatable(0f) }
                // Restarting on isPlaying cancels the loop when playback stops; the icon then
                // stays at whatever angle it had reached.
                // The turn (rotationLoop): one full turn every 6 seconds while playing.
                LaunchedEffect(isPlaying) { rotationLoop(isPlaying, iconRotation) }

                // ── Icon box ──
                Box(
                    modifier = Modifier
                        .size(if (isPinned) 38.dp else 44.dp)
                        .graphicsLayer { rotationZ = iconRotation.value }
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            Brush.linearGradient(
                                colors = listOf(Color(0xFF8A5CFF), Color(0xFFFF4FA8), Color(0xFF2F7BFF))
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The note rotates together with its box, because the rotation sits on the
                    // parent's graphics layer.
                    Icon(
                        imageVector = Icons.Default.MusicNote,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = Color.White
                    )
                }

                Spacer(modifier = Modifier.width(10.dp))

                // ── Title + Artist ──
                Column(modifier = Modifier.weight(1f)) {
                    // The heart and the title share one row, so a long title ellipsizes after the
                    // heart rather than pushing it away.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Shown only when liked, so the swipe's favourite toggle is reflected here
                        // after recomposition.
                        if (isLiked) {
                            Text(
                                text = "♥ ",
                                color = Color(0xFFFF4FA8),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // The enclosing Column has weight 1, so the title gets whatever width the
                        // icon and buttons leave, and is cut to one line.
                        Text(
                            text = music.title,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // Capped at one line like the title, so the card height does not grow with
                    // long names.
                    Text(
                        text = music.artist,
                        color = Color(0xFFB9A8FF),
                        fontSize = 11.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    if (!isPinned) {
                        Spacer(modifier = Modifier.height(5.dp))
                        // The seek bar takes the remaining width, and the time text keeps its
                        // natural size to its right.
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Receives the clamped 0 to 1 fraction computed above, never raw
                            // seconds.
                            PlayerSeekBar(
                                progress = progress,
                                isPlaying = isPlaying,
                                modifier = Modifier
                                    .weight(1f)
                                    .height(16.dp),
                                0
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // Elapsed / total time on the right of the seek bar
                            Text(
                                text = "${TimeFormatter.formatTime(progressSec)} / ${TimeFormatter.formatTime(durationSec)}",
                                color = Color.White.copy(alpha = 0.6f),
                                fontSize = 10.sp
                            )
                        }
                    }
                }

                // Separates the text column from the round play button.
                Spacer(modifier = Modifier.width(6.dp))

                // Play/Pause
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                colors = listOf(Color(0xFF2F7BFF), Color(0xFF8A5CFF))
                            )
                        )
                        .clickable(onClick = onToggle),
                    contentAlignment = Alignment.Center
                ) {
                    // isLoading is false for any track that is not loaded, so only the current
                    // card shows a spinner. The button stays clickable while it spins.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        // The icon shows the action a tap on this button would trigger, so Pause
                        // appears while the track plays.
                        val icon = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow
                        Icon(
                            imageVector = icon,
                            contentDescription = if (isPlaying) "Пауза" else "Играть",
                            tint = Color.White
                        )
                    }
                }

                // Dismiss button
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center
                ) {
                    // A tap here calls the same onDismiss that the swipe reaches through
                    // latestOnDismiss, and this inner clickable takes the tap instead of the
                    // card's open-message action.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Убрать",
                        tint = Color.White.copy(alpha = 0.6f),
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }
    }
}
