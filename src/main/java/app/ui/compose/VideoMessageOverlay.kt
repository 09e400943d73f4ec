/*
 * Draws the overlay of a video message inside a Box: a radial gradient backdrop, the live player
 * view when both a URI and an ExoPlayer are present, then a thumbnail or placeholder icon while
 * paused, a progress spinner, and bottom-centred pills for position, replay, paused duration or
 * playing time. Its inputs arrive as constructor fields, most of them Compose state holders, so
 * reading their values during invoke ties this content to those states and it recomposes when they
 * change. Compose calls invoke as a Box content lambda, passing the BoxScope, the Composer and
 * change flags. Each conditional part sits inside a numbered replace group that is opened and
 * closed in pairs so the composer can match slots between runs. Children are emitted in drawing
 * order, so later items sit above earlier ones.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import app.camera.usecase.DrawUtils
import theme.ChatColors
import ui.chat.TimedFrame

/**
 * Holds the state for one video card. The MutableState and MutableLongState fields belong to the
 * caller and are only read here, never written. durationText and label are plain strings fixed at
 * construction, so new text needs a new instance.
 */
class VideoMessageOverlay(
    val isOutgoing: Boolean,
    val isPlaying: MutableState<Boolean>,
    val thumbnailHolder: TimedFrame?,
    val videoUri: MutableState<Uri?>,
    val player: MutableState<ExoPlayer?>,
    val fallbackThumbnail: MutableState<Bitmap?>,
    val isBuffering: MutableState<Boolean>,
    val isPreparing: MutableState<Boolean>,
    val positionMs: MutableLongState,
    val durationMs: MutableLongState,
    val isEnded: MutableState<Boolean>,
    val remainingMs: MutableLongState,
    val durationText: String,
    val label: String,
) : Function3<BoxScope, Composer, Int, Unit> {
    /**
     * Acts as the composable body; it must be called with the Composer of the enclosing Box so the
     * group keys line up across recompositions.
     */
    override fun invoke(
        scope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        // Starts from the caller's flags and folds in whether the scope changed; the result
        // decides whether this run can be skipped.
        var flags = changed
        var videoCardBrush: Brush

        // Zero scope bits mean the caller gave no answer, so the composer compares the scope
        // itself and records 4 for changed or 2 for unchanged.
        if (flags and 6 == 0) {
            flags =
                flags or if (composer.changed(scope)) 4 else 2
        }
        // Runs the body unless the flags show the scope as unchanged and the composer is skipping;
        // in that case the else branch jumps to the group end and the previous output stays.
        if (flags and 19 != 18 || !composer.skipping) {
            // Trace markers are emitted only while a system trace is recorded; start and end must
            // stay paired, so the end call at the bottom sits behind the same check.
            if (isTraceInProgress()) {
                traceEventStart(
                    -275495725,
                    flags,
                    -1,
                    "su.garrotec.ui.screens.VideoMessageBubble.<anonymous>.<anonymous> (GarrotecMessageContent.kt:1063)"
                )
            }
            // Rebuilt on every run of the body, not remembered; outgoing bubbles use a fixed start
            // colour with the theme's outgoing end colour, while incoming ones use both theme
            // colours.
            videoCardBrush = Brush.radialGradient(
                colors =
                    if (isOutgoing) {
                        listOf(Color(0xFF16466D), ChatColors.outgoingBubbleEnd)
                    } else {
                        listOf(ChatColors.incomingBubbleStart, ChatColors.incomingBubbleEnd)
                    }
            )
            // Fills the whole card behind every other child, since a Box draws its children in
            // emission order.
            composer.emit {
            Box(modifier = with(scope) { Modifier.matchParentSize() }.background(videoCardBrush), composer = composer, changed = 0)
            }
            // Each state is read once into a local, so the null check and the use below see the
            // same values.
            val localUri = videoUri.value
            val localPlayer = player.value
            // The group opened here is closed after the player block whether or not the block ran,
            // which keeps the slot table balanced on both paths.
            composer.startReplaceGroup(700870876)
            if (localUri != null && localPlayer != null) {
                val playerModifier: Modifier = with(scope) { Modifier.matchParentSize() }
                composer.startReplaceGroup(700875657)
                val playerKey = localPlayer
                // changedInstance compares by identity, so the factory is rebuilt only when a
                // different ExoPlayer object arrives; with the same player the remembered factory
                // is reused.
                val factoryInvalid = composer.changedInstance(playerKey)
                val rememberedFactory = composer.rememberedValue()
                val factoryValue = if (factoryInvalid || rememberedFactory === Composer.Empty) {
                    val factory = PlayerViewFactory(localPlayer, 6)
                    composer.updateRememberedValue(factory)
                    factory
                } else {
                    rememberedFactory
                }
                // The remembered slot is untyped, so it is cast back to the function shape
                // AndroidView expects.
                val factory = factoryValue as Function1<Context, View>
                composer.endReplaceGroup()
                composer.startReplaceGroup(700892504)
                val updateKey = localPlayer
                val playingKey = isPlaying
                // Rebuilt when the player instance changes or a different isPlaying state object
                // is passed. The non-short-circuit or makes both comparisons run every time, so
                // each records its slot.
                val updateInvalid =
                    composer.changedInstance(updateKey) or composer.changed(playingKey)
                val rememberedUpdate = composer.rememberedValue()
                val updateValue = if (updateInvalid || rememberedUpdate === Composer.Empty) {
                    val update = PlayerViewUpdater(localPlayer, isPlaying, 1)
                    composer.updateRememberedValue(update)
                    update
                } else {
                    rememberedUpdate
                }
                val update = updateValue as Function1<View, Unit>
                composer.endReplaceGroup()
                // The player view covers the card only while both a URI and a player exist; it
                // leaves the composition as soon as either becomes null.
                AndroidView(factory, playerModifier, update, composer, 0, 0)
            }
            composer.endReplaceGroup()
            // Prefers the frame from thumbnailHolder and falls back to the state bitmap; when both
            // are null the placeholder icon is drawn instead.
            val activeFrame = thumbnailHolder?.frame ?: fallbackThumbnail.value
            composer.startReplaceGroup(700910247)
            // The preview and the icon are drawn only while paused, so they never cover a playing
            // video.
            if (!isPlaying.value) {
                if (activeFrame != null) {
                    // Each branch has its own group key, so switching between preview and icon
                    // replaces the contents rather than reusing mismatched slots.
                    composer.startReplaceGroup(253428950)
                    Image(
                        bitmap = activeFrame.asImageBitmap(),
                        contentDescription = "Превью видеосообщения",
                        modifier = with(scope) { Modifier.matchParentSize() },
                        alignment = null,
                        contentScale = ContentScale.Crop,
                        alpha = 1f,
                        colorFilter = null,
                        filterQuality = 0,
                        composer = composer,
                        changed = 24624,
                        changed1 = 232
                    )
                    // Adds a faint dark layer over the preview, under the white pills drawn later.
                    composer.emit {
                    Box(
                        modifier =
                            with(scope) { Modifier.matchParentSize() }
                                .background(Color.Black.copy(alpha = 0.1f)),
                        composer = composer,
                        changed = 0
                    )
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(253989895)
                    // Shown only when paused with no frame at all: centred, 42 dp, with a
                    // translucent white tint.
                    Icon(
                        imageVector = Icons.Default.Videocam,
                        contentDescription = null,
                        modifier = with(scope) { Modifier.align(Alignment.Center) }.size(42.dp),
                        tint = Color.White.copy(alpha = 0.44f),
                        composer = composer,
                        changed = 3120,
                        changedInstance = 0
                    )
                    composer.endReplaceGroup()
                }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(700944440)
            // The spinner shows whenever either flag is set, even while paused, and it draws on
            // top of the preview or icon.
            if (isBuffering.value || isPreparing.value) {
                val strokeWidth = 3.dp
                val color = Color.White
                CircularProgressIndicator(
                    modifier = with(scope) { Modifier.align(Alignment.Center) }.size(36.dp),
                    color = color,
                    strokeWidth = strokeWidth,
                    trackColor = Color.White.copy(alpha = 0.16f),
                    strokeCap = 0,
                    composer = composer,
                    changed = 3504,
                    changedInstance = 16
                )
            }
            // Closes the current replace group, opens the next one and reads the state inside it
            if (DrawUtils.readStateInGroup(composer, 700958788, isBuffering) as Boolean && positionMs.longValue > 0) {
                // With a known duration the text is the position and the duration joined by a
                // slash, both passed through ChannelActions.formatFileSize; with a duration of 0
                // only the position shows. The block needs buffering and positionMs above 0, so
                // buffering at 0 ms shows nothing here.
                val sizeText = if (durationMs.longValue > 0) "${ChannelActions.formatFileSize(positionMs.longValue)} / ${ChannelActions.formatFileSize(durationMs.longValue)}" else ChannelActions.formatFileSize(positionMs.longValue)
                val color = Color.White
                val fontSize = 11.sp
                val fontWeight = FontWeight.SemiBold
                Text(
                    text = sizeText,
                    modifier = DrawUtils.roundedBackground(
                        10f,
                        with(scope) { Modifier.align(Alignment.BottomCenter) }.padding(bottom = 14.dp),
                        Color.Black.copy(alpha = 0.58f)
                    ).padding(horizontal = 7.dp, vertical = 3.dp),
                    color = color,
                    fontSize = fontSize,
                    fontStyle = null,
                    fontWeight = fontWeight,
                    fontFamily = null,
                    letterSpacing = 0.sp,
                    textDecoration = null,
                    textAlign = null,
                    lineHeight = 0.sp,
                    overflow = 0,
                    softWrap = false,
                    maxLines = 0,
                    minLines = 0,
                    style = null,
                    onTextLayout = null,
                    composer = composer,
                    changed = 200064,
                    changedInstance = 0,
                    changed1 = 131024
                )
            }
            // Closes the group that readStateInGroup opened above.
            composer.endReplaceGroup()
            composer.startReplaceGroup(700987158)
            // The replay label needs all three conditions, so it disappears once buffering starts
            // or playback resumes, even while isEnded stays true.
            if (isEnded.value && !isPlaying.value && !isBuffering.value) {
                val color = Color.White
                val fontSize = 12.sp
                val fontWeight = FontWeight.SemiBold
                Text(
                    text = "Повторить",
                    modifier = DrawUtils.roundedBackground(
                        12f,
                        with(scope) { Modifier.align(Alignment.BottomCenter) }.padding(bottom = 10.dp),
                        Color.Black.copy(alpha = 0.55f)
                    ).padding(horizontal = 10.dp, vertical = 4.dp),
                    color = color,
                    fontSize = fontSize,
                    fontStyle = null,
                    fontWeight = fontWeight,
                    fontFamily = null,
                    letterSpacing = 0.sp,
                    textDecoration = null,
                    textAlign = null,
                    lineHeight = 0.sp,
                    overflow = 0,
                    softWrap = false,
                    maxLines = 0,
                    minLines = 0,
                    style = null,
                    onTextLayout = null,
                    composer = composer,
                    changed = 200070,
                    changedInstance = 0,
                    changed1 = 131024
                )
            }

            // As above, this closes the replay group and opens a new one, and its result stands in
            // for isPlaying.value in the next condition.
            val playing = DrawUtils.readStateInGroup(composer, 701008375, isPlaying) as Boolean
            // Paused pill with a play icon and the full duration text. It requires isEnded to be
            // false, so it never shows together with the replay label, and it hides when
            // remainingMs is 0 or less.
            if (!playing && remainingMs.longValue > 0 && !isBuffering.value && !isEnded.value) {
                composer.emit {
                Row(
                    modifier = DrawUtils.roundedBackground(
                        12f,
                        with(scope) { Modifier.align(Alignment.BottomCenter) }.padding(bottom = 14.dp),
                        Color.Black.copy(alpha = 0.55f)
                    ).padding(
                        start = 5.dp,
                        top = 3.dp,
                        end = 9.dp,
                        bottom = 3.dp,
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Icon, 2 dp spacer and text sit left to right with start arrangement, and the
                    // padding is wider on the end side.
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.White,
                        composer = composer,
                        changed = 3504,
                        changedInstance = 0
                    )
                    Spacer(
                        modifier = Modifier.width(2.dp),
                        composer = composer,
                        changed = 6
                    )
                    val color = Color.White
                    val fontSize = 12.sp
                    val fontWeight = FontWeight.SemiBold
                    Text(
                        text = durationText,
                        modifier = Modifier,
                        color = color,
                        fontSize = fontSize,
                        fontStyle = null,
                        fontWeight = fontWeight,
                        fontFamily = null,
                        letterSpacing = 0.sp,
                        textDecoration = null,
                        textAlign = null,
                        lineHeight = 0.sp,
                        overflow = 0,
                        softWrap = false,
                        maxLines = 0,
                        minLines = 0,
                        style = null,
                        onTextLayout = null,
                        composer = composer,
                        changed = 200064,
                        changedInstance = 0,
                        changed1 = 131026
                    )
                }
                }
            }

            // Closes the group opened by the second readStateInGroup call; the playing pill below
            // has no conditional group of its own.
            composer.endReplaceGroup()
            // While playing, the pill shows the pause icon and the label joined to durationText by
            // a slash, e.g. "0:05" and "0:30" give "0:05 / 0:30". It never shows with the paused
            // pill, since one needs isPlaying true and the other false.
            if (isPlaying.value && remainingMs.longValue > 0) {
                composer.emit {
                Row(
                    modifier = DrawUtils.roundedBackground(
                        18f,
                        with(scope) { Modifier.align(Alignment.BottomCenter) }.padding(bottom = 18.dp),
                        Color.Black.copy(alpha = 0.62f)
                    ).padding(
                        horizontal = 11.dp,
                        vertical = 6.dp,
                    ),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Pause,
                        contentDescription = "Пауза",
                        modifier = Modifier.size(18.dp),
                        tint = Color.White,
                        composer = composer,
                        changed = 3504,
                        changedInstance = 0
                    )
                    // Uses 92 percent white, a little softer than the fully white texts in the
                    // other pills.
                    Text(
                        text = "$label / $durationText",
                        color = Color.White.copy(alpha = 0.92f),
                        fontSize = 12.sp,
                        composer = composer,
                        changed = 3456,
                        changedInstance = 0,
                        changed1 = 131058
                    )
                }
                }
            }

            // Pairs with the traceEventStart at the top of the body.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached when nothing relevant changed; the composer keeps the previously emitted
            // children as they are.
            composer.skipToGroupEnd()
        }
    }
}
