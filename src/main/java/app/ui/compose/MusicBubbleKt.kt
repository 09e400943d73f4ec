/*
 * Draws a chat card for a shared music track, plus the disc, waveform, controls, reaction and
 * comment pieces it is built from. MusicBubble takes one of three paths: a thrown-playback frame,
 * a preparation wrapper until the track is prepared, or the full card. The full card reads
 * MusicPlayer's playback state to decide whether this message's track is the current one. It keeps
 * per-track local state for the reaction picker, the comments panel, the draft, the comment list
 * and the reaction list, and passes that state to the body and the reaction bar. toggleReaction
 * and submitComment change that local state first and then report the change through the
 * callbacks.
 */
@file:JvmName("MusicBubbleKt")

package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.colors.MusicAccent
import app.settings.AppSettings as MotionPrefs
import app.ui.music.PreparedMusic
import app.ui.compose.AppTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.PI
import kotlin.math.sin
import su.garrotec.viewmodel.MusicComment
import su.garrotec.viewmodel.MusicReaction

/**
 * The fixed reaction set and its display order. MusicBubble builds its reaction list by mapping
 * over these eight entries, so a count for any emoji outside this list is never shown.
 */
val reactionEmojis = listOf("❤️", "🔥", "😂", "😍", "👏", "🎵", "💯", "😢")

/**
 * Draws one comment as a 24dp initial avatar beside a rounded box holding the author, an optional
 * time and the text. The user's own comments (isMine) take the primary colour and everyone else's
 * take the secondary colour.
 */
@Composable
@JvmName("commentRowSimple")
fun CommentRowSimple(comment: MusicComment) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier.size(24.dp).clip(CircleShape)
                .background(if (comment.isMine) AppTheme.Palette.primaryState.copy(alpha = 0.35f) else AppTheme.Palette.secondaryState.copy(alpha = 0.3f)),
            contentAlignment = Alignment.Center
        ) {
            // take(1) on an empty name gives "", so ifBlank swaps in "?". A name that starts with
            // a space also yields "?".
            Text(
                text = comment.authorName.take(1).ifBlank { "?" }.uppercase(),
                color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the text box the width left after the avatar and the 8dp gap, so long
        // text wraps instead of widening the row.
        Column(
            modifier = Modifier.weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White.copy(alpha = 0.05f))
                .padding(horizontal = 9.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                // A blank author name falls back to a fixed placeholder label.
                Text(
                    text = comment.authorName.ifBlank { "Пользователь" },
                    color = if (comment.isMine) AppTheme.Palette.primaryState else AppTheme.Palette.secondaryState,
                    fontSize = 10.sp, fontWeight = FontWeight.SemiBold
                )
                // The time is shown only when it is non-blank. SpaceBetween in the header row
                // pushes it to the far end from the name.
                if (comment.timestamp.isNotBlank()) Text(comment.timestamp, color = Color.White.copy(alpha = 0.35f), fontSize = 9.sp)
            }
            Spacer(modifier = Modifier.height(2.dp))
            Text(text = comment.text, color = Color.White.copy(alpha = 0.9f), fontSize = 12.sp, lineHeight = 16.sp)
        }
    }
}

/**
 * Spins a 90-degree arc once every 900 ms, linearly and without end, over the whole parent box. It
 * is a BoxScope extension because matchParentSize needs a Box parent.
 */
@Composable
@JvmName("discLoadingRing")
fun BoxScope.DiscLoadingRing(color: Color) {
    val transition = rememberInfiniteTransition(label = "discLoad")
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing)),
        label = "discLoadSpin"
    )
    Canvas(Modifier.matchParentSize()) {
        // The arc is inset by half the stroke on each side so the stroke's outer edge meets the
        // box edge instead of being clipped. For example, a 2dp stroke at density 3 is 6px, so a
        // 120px box gets a 114px arc whose top-left is (3, 3).
        val stroke = 2.dp.toPx()
        drawArc(
            color = color,
            startAngle = angle,
            sweepAngle = 90f,
            useCenter = false,
            topLeft = Offset(stroke / 2f, stroke / 2f),
            size = Size(size.width - stroke, size.height - stroke),
            style = Stroke(width = stroke, cap = StrokeCap.Round)
        )
    }
}

/**
 * Chooses what to show for one music message and, once prepared, builds the full card: a reaction
 * picker above, the bubble surface in the middle, and the reaction chips below. The card aligns to
 * the end for the user's own messages and to the start for others.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@androidx.compose.runtime.NonRestartableComposable
fun MusicBubble(
    music: MusicMessage,
    isMine: Boolean,
    comments: List<MusicComment>,
    reactionCounts: Map<String, Int>,
    myReaction: String?,
    onLike: (String) -> Unit,
    onReaction: ((String, String) -> Unit)?,
    showTime: Boolean,
    onComment: ((String, String) -> Unit)?,
    onOpenPlayer: (() -> Unit)?,
    prepareFile: Function1<*, *>?,
    playback: String?,
    modifier: Modifier = Modifier,
    senderName: String = "",
    senderColor: String = "",
    skipThrow: Boolean = false,
    prepared: Boolean = false
) = currentComposer.restartable(
    -1720262401,
    MusicBubbleScopeUpdate(
        music, isMine, comments, reactionCounts, myReaction, onLike, onReaction, showTime, onComment, onOpenPlayer, prepareFile,
        playback, modifier, senderName, senderColor, skipThrow, prepared, 0, 0, 0, 0,
    ) as (Composer, Int) -> Unit,
) {
    // With playback "thrown" and skipThrow false, only ThrownMusicFrame is composed, with the
    // bubble content as its child, and nothing below runs.
    if (playback == "thrown" && !skipThrow) {
        ThrownMusicFrame(music.musicId, !isMine, senderName, "",
            MusicBubbleContent(music, isMine, comments, reactionCounts, myReaction, onLike, onReaction, showTime, onComment, onOpenPlayer, prepareFile, modifier) as @Composable () -> Unit)
        return@restartable
    }
    // Until prepared is true, PreparedMusic wraps a labelled version of the bubble instead. None
    // of the state below exists on this path.
    if (!prepared) {
        PreparedMusic(music, MusicBubbleWithLabelContent(
            music, isMine, comments, reactionCounts, myReaction, onLike, onReaction, showTime, onComment, onOpenPlayer, prepareFile,
            playback, modifier, senderName, senderColor, skipThrow,
        ) as @Composable () -> Unit)
        return@restartable
    }

    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The shared player loads a prepared track in this bubble's scope (SetMusicScopeAction).
    val playerScope = androidx.compose.runtime.rememberCoroutineScope()
    LaunchedEffect(Unit) { SetMusicScopeAction(playerScope).invoke() }
    val commentFocusRequester = remember { FocusRequester() }
    // isCurrent compares the player's track id with this message's id. Only the bubble for the
    // loaded track can show playing, loading or live progress; every other bubble shows the idle
    // state.
    val playerState = MusicPlayer.playbackState.value
    val isCurrent = playerState.musicId == music.musicId
    val isPlaying = isCurrent && playerState.isPlaying

    // These states are keyed on musicId. If this slot shows a different track, they reset: picker
    // closed, comments closed, empty draft, and the list taken from comments at that moment.
    val pickerVisible = remember(music.musicId) { mutableStateOf(false) }
    val commentsOpen = remember(music.musicId) { mutableStateOf(false) }
    val commentText = remember(music.musicId) { mutableStateOf("") }
    val commentsState = remember(music.musicId) { mutableStateOf(comments) }
    // The list is rebuilt whenever the counts (by hashCode) or myReaction change, which drops any
    // local toggles. Each of the eight emojis gets its count (0 when absent) and is marked mine if
    // it equals myReaction. For example, counts {"🔥": 2} with myReaction "🔥" gives 🔥 with count 2,
    // marked mine, and every other emoji at 0.
    val reactionsState = remember(music.musicId, reactionCounts.hashCode(), myReaction) {
        mutableStateOf(reactionEmojis.map { MusicReaction(it, reactionCounts[it] ?: 0, it == myReaction) })
    }

    // Keyed only on size and last id, so an added or removed comment replaces the local copy,
    // including any comments appended by submitComment. A change that keeps both the size and the
    // last id does not refresh the copy.
    LaunchedEffect(comments.size, comments.lastOrNull()?.id) { commentsState.value = comments }
    LaunchedEffect(reactionCounts.hashCode(), myReaction) { MusicReactionsLoader(reactionCounts, myReaction ?: "", reactionsState).load() }

    // The user's current emoji is the entry flagged mine, or "" when none is. It is passed to the
    // picker and to both handlers.
    val myEmoji = reactionsState.value.firstOrNull { it.isMine }?.emoji ?: ""

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = if (isMine) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart in that order. The
        // sharp 6dp corner is therefore bottom-end for the user's own messages and bottom-start
        // for others.
        val bubbleShape = if (isMine) RoundedCornerShape(22.dp, 22.dp, 6.dp, 22.dp)
            else RoundedCornerShape(22.dp, 22.dp, 22.dp, 6.dp)

        Column(horizontalAlignment = if (isMine) Alignment.End else Alignment.Start) {
            // A pick in the picker or a tap on a reaction chip toggles it (EmojiPickHandler kinds 0 and 1).
            MusicReactionPicker(pickerVisible.value, myEmoji, EmojiPickHandler(haptic, myEmoji, onReaction ?: { _, _ -> }, music, reactionsState, pickerVisible, 0))

            // The seed "artist|title" always contains "|", so it falls back to musicId only when
            // both parts are empty. floorMod maps negative hash codes into 0..359; for example, -7
            // becomes 353, and the secondary hue is then (353 + 42) % 360 = 35.
            val palette = remember(music.artistName, music.trackTitle, music.musicId) {
                val seed = "${music.artistName}|${music.trackTitle}".takeIf { it.length > 1 } ?: music.musicId
                val hue = Math.floorMod(seed.hashCode(), 360).toFloat()
                DiscPalette(
                    Color.hsv(hue, 0.58f, 1.0f),
                    Color.hsv((hue + 42.0f) % 360.0f, 0.72f, 0.8f)
                )
            }
            // Pseudo-random bar heights derived from the track, smoothed and shaped by a sine envelope
            val waveform = remember(music.musicId, music.artistName) {
                var seed = (music.musicId + music.artistName).hashCode()
                val raw = FloatArray(34)
                for (index in 0 until 34) {
                    // Each step multiplies and adds in Int, so overflow simply wraps and the
                    // sequence stays deterministic for the same id and artist.
                    seed = seed * 1103515245 + 12345
                    // ushr 8 and the 0xFFFF mask keep bits 8 through 23, a value from 0 to 65535,
                    // which the division turns into 0..1.
                    raw[index] = ((seed ushr 8) and 0xFFFF) / 65535.0f
                }
                // Each bar is a weighted average: twice its own value plus both neighbours,
                // divided by 4. At the ends the coerced index reuses the bar itself as the missing
                // neighbour.
                FloatArray(34) { index ->
                    val previous = raw[(index - 1).coerceAtLeast(0)]
                    val next = raw[(index + 1).coerceAtMost(33)]
                    // The envelope runs from about 0.57 at the end bars to nearly 1.0 in the
                    // middle. For example, an end bar with raw 0 gives 0.22 × 0.57 ≈ 0.126, which
                    // coerceIn raises to 0.14, so no bar vanishes.
                    val envelope = sin((index + 0.5) * PI / 34).toFloat() * 0.45f + 0.55f
                    (((raw[index] * 2.0f + previous + next) / 4.0f * 0.78f + 0.22f) * envelope).coerceIn(0.14f, 1.0f)
                }
            }

            val isLoading = isCurrent && playerState.isLoading
            // The player's duration is used only for the current track and only when positive.
            // Otherwise the message's stored duration is used.
            val duration = if (isCurrent && playerState.durationSec > 0f) playerState.durationSec else music.duration.toFloat()
            val position = if (isCurrent) playerState.progressSec else 0f
            // For example, 45 s into a 180 s track gives 0.25. A zero duration gives 0 instead of
            // dividing by zero.
            val progress = if (duration > 0f) (position / duration).coerceIn(0f, 1f) else 0f
            // Own bubbles use a fixed dark colour, while others follow the theme surface.
            val bubbleColor = if (isMine) Color(0xFF0B1B2A) else AppTheme.Palette.surfaceState

            // The border fades over 350 ms between the palette colour at 60% alpha while playing
            // and white at 14% otherwise.
            val borderColor by animateColorAsState(
                (if (isPlaying) palette.main else Color.White).copy(alpha = if (isPlaying) 0.6f else 0.14f),
                tween(350),
                label = "musicBorder"
            )

            // Width is capped at 300dp. A long press goes through HapticToggleAction with the
            // picker state, remembered per haptic instance; a plain tap only closes the picker.
            Surface(
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .combinedClickable(
                        onLongClick = remember(haptic) { ui.chat.HapticToggleAction(haptic, pickerVisible, 0) } as () -> Unit,
                        onClick = { pickerVisible.value = false }
                    ),
                shape = bubbleShape,
                color = bubbleColor,
                tonalElevation = 0.dp,
                shadowElevation = 2.dp,
                border = BorderStroke(1.dp, borderColor)
            ) {
                // The card's body (MusicBubble.kt:370): backdrop, disc,
                // title, waveform, times, controls, the reaction and comment chips and the comments.
                // Its play and seek run through the player with the chat row's file preparer.
                val body = MusicBubbleContent2(
                    TrackTint(palette.main, palette.secondary), palette.main, "", isPlaying, isCurrent, isLoading, progress,
                    music, context, prepareFile as ((Int) -> Unit)?, playerState, waveform, haptic, showTime, position, duration,
                    myEmoji, pickerVisible, commentsOpen, onOpenPlayer, commentsState, commentText,
                    { track, text -> onComment?.invoke(track.musicId, text) }, keyboardController, commentFocusRequester,
                )
                // The track's music effect (its sprite sheet from the catalog) loops behind the card
                // while it plays (app.music MusicEffectLoop); "thrown" and "" draw nothing.
                Box {
                    // The effect is composed first in the Box, so the body draws on top of it.
                    app.music.MusicEffectLoop(playback.orEmpty(), isPlaying, Modifier.matchParentSize())
                    // The body is a (Composer, Int) function, so it is called with the current
                    // composer.
                    body(currentComposer, 0)
                }
            }

            // The same handler type with kind 1 serves the chip taps below the card, using the
            // same reaction state and picker flag as the picker above.
            MusicReactionBar(reactionsState.value, EmojiPickHandler(haptic, myEmoji, onReaction ?: { _, _ -> }, music, reactionsState, pickerVisible, 1))
        }
    }
}

/**
 * Updates the reaction list as a single-choice toggle, then reports the emoji and closes the
 * picker. Tapping the current emoji removes it, with its count floored at 0. Tapping another emoji
 * adds 1 to it and takes 1 from the previously mine entry. For example, 🔥 mine with 3 plus a tap
 * on ❤️ with 1 gives 🔥 2, not mine, and ❤️ 2, mine.
 */
fun toggleReaction(
    current: String,
    onReaction: ((String, String) -> Unit)?,
    music: MusicMessage,
    reactionsState: MutableState<List<MusicReaction>>,
    pickerVisible: MutableState<Boolean>,
    emoji: String
) {
    val wasMine = current == emoji
    reactionsState.value = reactionsState.value.map { reaction ->
        when {
            reaction.emoji == emoji && wasMine -> reaction.copy(count = (reaction.count - 1).coerceAtLeast(0), isMine = false)
            reaction.emoji == emoji && !wasMine -> reaction.copy(count = reaction.count + 1, isMine = true)
            reaction.isMine && reaction.emoji != emoji -> reaction.copy(count = (reaction.count - 1).coerceAtLeast(0), isMine = false)
            else -> reaction
        }
    }
    // The callback gets the emoji in both the add and the remove case, so the receiver has to tell
    // them apart from its own state.
    onReaction?.invoke(music.musicId, emoji)
    pickerVisible.value = false
}

/**
 * Draws a 32dp pill chip. When selected, it fills with the accent at 20% alpha and a 45% accent
 * border; otherwise it uses white at 7% with a 14% white border. The content is laid out
 * start-aligned in the row's scope.
 */
@Composable
@JvmName("musicChip")
fun MusicChip(
    selected: Boolean,
    accent: Color,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
    // Its restart lambda is ComposeInvokerB (kind 1).
) = currentComposer.restartable(-1129507233, ComposeInvokerB(selected, accent.value.toLong(), onClick, content as androidx.compose.runtime.internal.ComposableLambda, 0) as (Composer, Int) -> Unit) {
    Row(
        modifier = Modifier
            .height(32.dp)
            .clip(RoundedCornerShape(16.dp))
            .background((if (selected) accent else Color.White).copy(alpha = if (selected) 0.2f else 0.07f))
            .border(
                1.dp,
                if (selected) accent.copy(alpha = 0.45f) else Color.White.copy(alpha = 0.14f),
                RoundedCornerShape(16.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        content()
    }
}

/**
 * Draws a seek slider over a row of speed, back-10, play/pause, forward-10 and repeat controls.
 * The slider uses its default 0..1 range, so onSeek receives a fraction of the track. Speed, skips
 * and repeat call MusicPlayer directly; only play/pause goes through the caller. The palette
 * colours only the central button.
 */
@Composable
fun MusicControlsRow(
    enabled: Boolean,
    isPlaying: Boolean,
    isLoading: Boolean,
    progress: Float,
    palette: DiscPalette,
    onPlayPause: () -> Unit,
    onSeek: (Float) -> Unit
// Recomposed alone, the row runs again with the same arguments (MusicControlsScopeUpdate).
) = androidx.compose.runtime.currentComposer.restartable(-2087455418, @Suppress("UNCHECKED_CAST") MusicControlsScopeUpdate(enabled, isPlaying, isLoading, progress, palette, onPlayPause, onSeek as (String) -> Unit, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    Slider(
        value = progress,
        onValueChange = onSeek,
        modifier = Modifier.fillMaxWidth().height(16.dp),
        enabled = enabled,
        colors = SliderDefaults.colors(
            thumbColor = Color.White,
            activeTrackColor = MusicAccent,
            inactiveTrackColor = Color.White.copy(alpha = 0.15f),
            disabledThumbColor = Color.White.copy(alpha = 0.5f),
            disabledActiveTrackColor = MusicAccent.copy(alpha = 0.4f),
            disabledInactiveTrackColor = Color.White.copy(alpha = 0.12f)
        )
    )
    Spacer(Modifier.height(2.dp))
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val speeds = listOf(1.0f, 1.25f, 1.5f, 2.0f)
        val speed = MusicPlayer.playbackSpeed.value
        // Exact float comparison; any speed other than 1, 1.25 or 1.5 is labelled "2x".
        val speedLabel = if (speed == 1.0f) "1x" else if (speed == 1.25f) "1.25x" else if (speed == 1.5f) "1.5x" else "2x"
        Box(
            Modifier
                .clip(RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(14.dp))
                .clickable(onClickLabel = "Скорость") {
                    // Cycles 1.0 → 1.25 → 1.5 → 2.0 → 1.0. A speed not in the list gives indexOf
                    // -1, so the next speed is index 0, which is 1.0.
                    val next = speeds[(speeds.indexOf(MusicPlayer.playbackSpeed.value) + 1) % speeds.size]
                    MusicPlayer.setSpeed(next)
                }
                .padding(horizontal = 7.dp, vertical = 3.dp)
        ) {
            Text(speedLabel, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
        // Both 10-second skips follow enabled. The repeat button below is always enabled and is
        // highlighted while repeat-one is on.
        MusicRoundIcon(Icons.Default.Replay10, "Назад на 10 секунд", enabled, onClick = { MusicPlayer.seekBy(-10f) })
        Box(
            Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(Brush.radialGradient(listOf(palette.main.copy(alpha = 0.35f), Color(0xFF0A1630))))
                .border(2.dp, Brush.sweepGradient(listOf(MusicAccent, palette.main, MusicAccent)), CircleShape)
                .clickable(onClickLabel = if (isPlaying) "Пауза" else "Играть", onClick = onPlayPause)
                .semantics { selected = isPlaying },
            contentAlignment = Alignment.Center
        ) {
            // While loading, a spinner replaces the icon, but the button stays clickable.
            if (isLoading) {
                CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Icon(
                    if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
        }
        MusicRoundIcon(Icons.Default.Forward10, "Вперёд на 10 секунд", enabled, onClick = { MusicPlayer.seekBy(10f) })
        MusicRoundIcon(
            if (MusicPlayer.isRepeatOne) Icons.Default.RepeatOne else Icons.Default.Repeat,
            if (MusicPlayer.isRepeatOne) "Повтор включён" else "Повторять трек",
            true,
            MusicPlayer.isRepeatOne,
            onClick = { MusicPlayer.toggleLoop() }
        )
    }
}

/** [MusicDisc] for the restart lambdas, which hold the disc colours as a TrackTint and the size in dp. */
@Composable
@NonRestartableComposable
@JvmName("musicDisc")
fun musicDisc(tint: TrackTint, isPlaying: Boolean, isLoading: Boolean, onClick: () -> Unit, discSize: Float) =
    currentComposer.restartable(1371513058, RecomposeAction(tint, isPlaying, isLoading, onClick, discSize, 0) as (Composer, Int) -> Unit) { MusicDisc(DiscPalette(tint.primary, tint.secondary), isPlaying, isLoading, onClick, discSize.dp) }

/**
 * Draws a tappable disc: a dark radial base, a gradient ring that turns while playing, a fading
 * glow outline, an optional loading arc, and a central play/pause hub. Rotation stops when
 * reduce-motion is on. Pressing shrinks the disc briefly instead of showing a ripple.
 */
@Composable
fun MusicDisc(
    palette: DiscPalette,
    isPlaying: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit,
    discSize: Dp
) {
    val reduceMotion = MotionPrefs.reduceMotion.value
    val rotation = remember { mutableFloatStateOf(0f) }
    // The effect restarts when isPlaying or reduceMotion changes. The angle lives in remembered
    // state, so a pause freezes it and playing again continues from there.
    LaunchedEffect(isPlaying, reduceMotion) {
        if (isPlaying && !reduceMotion) {
            var last = 0L
            while (true) {
                // The first frame only records the time (last is 0), so the ring does not jump.
                // After that it adds 60° per second, one turn every 6 s; a 16.7 ms frame adds
                // about 1°. The % 360 keeps the angle bounded.
                withFrameNanos { now ->
                    if (last != 0L) {
                        rotation.floatValue = (rotation.floatValue + (now - last) / 1_000_000_000f * 60f) % 360f
                    }
                    last = now
                }
            }
        }
    }
    val glow by animateFloatAsState(if (isPlaying) 1f else 0f, tween(450), label = "discGlow")
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // indication is null, so this 90 ms shrink to 0.93 is the only visual press feedback.
    val pressScale by animateFloatAsState(if (pressed) 0.93f else 1f, tween(90), label = "discPress")

    Box(
        modifier = Modifier
            .size(discSize)
            .scale(pressScale)
            .clip(CircleShape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .semantics { selected = isPlaying },
        contentAlignment = Alignment.Center
    ) {
        Canvas(Modifier.matchParentSize()) {
            val radius = size.minDimension / 2f
            // The layers are drawn in order: base fill, the ring at 80% of the radius with a
            // stroke of 8% of the radius, then the glow, which is skipped entirely when glow is 0.
            drawCircle(Brush.radialGradient(listOf(palette.secondary, Color.Black), center = center, radius = radius))
            rotate(rotation.floatValue) {
                drawCircle(
                    brush = Brush.sweepGradient(listOf(palette.main, palette.secondary, palette.main)),
                    radius = radius * 0.8f,
                    style = Stroke(width = radius * 0.08f)
                )
            }
            if (glow > 0f) {
                drawCircle(palette.main.copy(alpha = 0.35f * glow), radius = radius, style = Stroke(width = 2.dp.toPx()))
            }
        }
        if (isLoading) {
            DiscLoadingRing(palette.main)
        }
        // The hub is 36% of the disc and its icon is 27%, so both scale with discSize.
        Box(
            Modifier.size(discSize * 0.36f).clip(CircleShape).background(Color.Black.copy(alpha = 0.3f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(discSize * 0.27f),
                tint = Color.White
            )
        }
    }
}

/**
 * Draws the small animated equalizer. With reduce-motion on, the phase is fixed at 0.3, giving a
 * still frame; otherwise it loops from 0 to 1 every 1400 ms.
 */
@Composable
fun MusicEqualizer(color: Color) {
    val reduceMotion = MotionPrefs.reduceMotion.value
    val phase = if (reduceMotion) {
        0.3f
    } else {
        val transition = rememberInfiniteTransition(label = "eq")
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(1400, easing = LinearEasing)),
            label = "eqPhase"
        ).value
    }
    // The three bars are drawn by GlowAndWaveDrawer (its bars form, progress first).
    Canvas(Modifier.size(13.dp, 11.dp), onDraw = app.chess.ui.GlowAndWaveDrawer(phase, color))
}

/**
 * The activity indicator for a peer who is listening to music, in the row of ChatIndicators' dots:
 * the bubble's equalizer bars in [tint], spaced from the label as the other dots are.
 */
@JvmName("MusicDot")
@Composable
fun MusicDot(tint: Color) {
    MusicEqualizer(tint)
    Spacer(Modifier.width(5.dp))
}

/**
 * Shows chips only for reactions with a positive count, in reactionEmojis order, and composes
 * nothing when none have one. Each chip passes its emoji to onReactionClick.
 */
@Composable
@NonRestartableComposable
fun MusicReactionBar(
    reactions: List<MusicReaction>,
    onReactionClick: (String) -> Unit
) = currentComposer.restartable(1052274818, ListContentLambda(0, 0, reactions, onReactionClick) as (Composer, Int) -> Unit) {
    val activeReactions = reactions.filter { it.count > 0 }
    if (activeReactions.isEmpty()) return@restartable

    Row(
        modifier = Modifier.padding(top = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        activeReactions.forEach { reaction ->
            val chipColor = if (reaction.isMine) AppTheme.Palette.primaryState else Color.White
            val chipBgAlpha = if (reaction.isMine) 0.18f else 0.08f
            val strokeColor = if (reaction.isMine) AppTheme.Palette.primaryState else Color.White
            val strokeAlpha = if (reaction.isMine) 0.35f else 0.08f
            val chipShape = RoundedCornerShape(18.dp)

            Row(
                modifier = Modifier
                    .clip(chipShape)
                    .background(chipColor.copy(alpha = chipBgAlpha))
                    .border(1.dp, strokeColor.copy(alpha = strokeAlpha), chipShape)
                    .clickable { onReactionClick(reaction.emoji) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(reaction.emoji, fontSize = 14.sp)
                // A count of 1 shows only the emoji; the number appears from 2 upward.
                if (reaction.count > 1) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "${reaction.count}",
                        color = Color.White.copy(alpha = 0.78f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Composes nothing while hidden. When visible, it shows a rounded popup surface holding the emoji
 * row, passing the current emoji and the pick callback through.
 */
@Composable
fun MusicReactionPicker(
    visible: Boolean,
    myReaction: String,
    onReactionPick: (String) -> Unit
) {
    if (!visible) return

    Surface(
        modifier = Modifier.padding(bottom = 6.dp),
        shape = RoundedCornerShape(24.dp),
        color = AppTheme.Palette.popupState,
        tonalElevation = 0.dp,
        shadowElevation = 6.dp,
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.10f))
    ) {
        // The row of emojis is ReactionPickerContent.
        ReactionPickerContent(myReaction, onReactionPick)
    }
}

/**
 * Draws a 32dp round icon button. The label serves as both the click label and the content
 * description, and the icon's own description is null so it is not read twice. In the tint, active
 * takes precedence over enabled, so an active but disabled button is still accent-coloured.
 */
@Composable
fun MusicRoundIcon(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    active: Boolean = false,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier.size(32.dp).clip(CircleShape)
            .background(if (active) MusicAccent.copy(alpha = 0.18f) else Color.Transparent)
            .clickable(enabled = enabled, onClickLabel = label, onClick = onClick)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (active) MusicAccent
                else if (enabled) Color.White.copy(alpha = 0.9f)
                else Color.White.copy(alpha = 0.35f)
        )
    }
}

/**
 * Draws the bars with the played part tracked by progress. A tap seeks at once. A drag shows its
 * position live through dragProgress and seeks only on release; a cancelled drag clears the
 * position without seeking. Outside a drag, progress changes glide over 220 ms.
 */
@Composable
@NonRestartableComposable
fun MusicWaveform(
    heights: FloatArray,
    progress: Float,
    palette: DiscPalette,
    active: Boolean,
    onSeek: (Float) -> Unit
) = currentComposer.restartable(672127596, ComposeInvoker(heights, progress, palette, active, onSeek, 0) as (Composer, Int) -> Unit) {
    val dragProgress = remember { mutableStateOf<Float?>(null) }
    val animatedProgress by animateFloatAsState(progress, tween(220, easing = LinearEasing), label = "waveProgress")
    val shownProgress = dragProgress.value ?: animatedProgress

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(26.dp)
            // TapDetector hands the tap as a 0..1 fraction of the width (ActionCallback2 kind 20).
            .pointerInput(Unit) { TapDetector(onSeek as (androidx.compose.ui.geometry.Offset) -> Unit) }
            .pointerInput(Unit) {
                detectHorizontalDragGestures(
                    onDragStart = { offset ->
                        dragProgress.value = (offset.x / size.width).coerceIn(0f, 1f)
                    },
                    onDragEnd = {
                        dragProgress.value?.let(onSeek)
                        dragProgress.value = null
                    },
                    onDragCancel = { dragProgress.value = null },
                    onHorizontalDrag = { change, _ ->
                        dragProgress.value = (change.position.x / size.width).coerceIn(0f, 1f)
                    }
                )
            }
            .semantics { isTraversalGroup = true }
    ) {
        // BarsCanvasDrawer: the played bars in the disc's gradient, the rest dimmed, and the position dot.
        BarsCanvasDrawer(heights, TrackTint(palette.main, palette.secondary), active, shownProgress)(this)
    }
}

/**
 * Ignores a draft that is empty after trimming, keeping the text and the keyboard as they are.
 * Otherwise it appends a local comment built from a random UUID, a fixed label, the trimmed text,
 * true and the current time in HH:mm. It then reports the musicId and text, clears the draft and
 * hides the keyboard if there is a controller.
 */
fun submitComment(
    onComment: ((String, String) -> Unit)?,
    music: MusicMessage,
    keyboardController: SoftwareKeyboardController?,
    commentText: MutableState<String>,
    commentsState: MutableState<List<MusicComment>>
) {
    val text = commentText.value.trim()
    if (text.isNotEmpty()) {
        // This local entry lasts until the comments parameter changes size or last id, at which
        // point MusicBubble replaces the list.
        commentsState.value = commentsState.value + MusicComment(
            UUID.randomUUID().toString(), "Вы", text, true,
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        )
        onComment?.invoke(music.musicId, text)
        commentText.value = ""
        keyboardController?.hide()
    }
}
