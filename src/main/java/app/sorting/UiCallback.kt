/*
 * Packs many small UI, drawing, call and storage callbacks into one single-argument function
 * object, and picks the behaviour by an integer case index. Each instance gets a target object and
 * an index at construction. On each call, invoke casts the target and its argument to the types
 * that case expects, does the work, and returns either Unit or a computed value. The target and
 * argument types must match the index, because a mismatch throws ClassCastException at call time.
 * Any index outside 0 to 28 falls to the last branch, which sends bytes over a web socket.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
package app.sorting

import android.app.Activity
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.VideoView
import app.cat.PerchState as AnchorState
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import chat.ActiveChat
import chat.ActiveChatDisposer
import ui.chat.ChatColors as ChatBackgroundStyle
import ui.chat.EmojiInputState
import app.actions.DisposeAction
import gesture.DragState
import links.LinkHandler
import media.MediaEntry
import messenger.Attachment
import messenger.ChatSession
import messenger.Conversation
import messenger.MessageStore
import messenger.SelectableItem
import messenger.UploadResult
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import playback.PlaybackState
import render.EntryFormatter
import app.ui.compose.BubbleBackgroundDrawer as BackgroundPatternPainter
import screens.ChatScreenArgs
import screens.PrimaryOptions
import screens.SecondaryOptions
import app.ui.compose.SwipeAnimationState
import screens.SwitchState
import app.ui.compose.AppTheme.Palette
import java.io.IOException
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * The target is whatever the chosen case acts on: a state holder, a callback, a view, a window
 * owner or a reference. Its state is read when invoke runs, not copied at construction.
 */
class UiCallback(val target: Any?, val caseIndex: Int) :
    Function1<Any?, Any?> {

    /**
     * Binds the URI as target with case 20, the branch that loads and starts a VideoView.
     */
    constructor(uri: Uri, scope: BoxScopeInstance) : this(uri, 20)

    /**
     * Binds the track as target with case 13, the branch that detaches and releases the renderer
     * kept in a FrameLayout tag.
     */
    constructor(label: String, track: VideoTrack) : this(track, 13)

    /**
     * Covers the casts of the target to function types in cases 10, 11, 18 and 19, which cannot be
     * checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Each branch's last expression is the return value: Unit for side-effect cases, and a
        // computed object for the others.
        return when (this.caseIndex) {
            0 -> {
                // filled circle for a seen frame, ring otherwise
                val frame = arg as Int
                // With frames {0, 2}, frame 2 gives the filled circle and frame 1 gives the ring.
                if ((target as SeenState).frames.contains(frame)) "\u25cf" else "\u25cb"
            }
            1 -> {
                (target as FocusManager).clearFocus()
                Unit
            }
            2 -> {
                (target as ContentDrawScope).drawContent()
                Unit
            }
            3 -> {
                val coordinates = arg as LayoutCoordinates
                // Only an attached node has a valid root position. A call on a detached node
                // leaves the stored position unchanged.
                if (coordinates.isAttached) {
                    (target as AnchorState).catPosition.value = coordinates.positionInRoot()
                }
                Unit
            }
            4 -> {
                val frameTimeNanos = arg as Long
                // The first frame time becomes the start, so the first call returns 0. Because 0
                // means unset here, a real start time of exactly 0 would be replaced.
                val start = target as Ref.LongRef
                // Elapsed nanoseconds divided by 1.1e9 give progress over 1.1 seconds, capped at
                // 1. A frame 550 ms after the start yields 0.5, and one 2 s after yields 1.
                if (start.element == 0L) {
                    start.element = frameTimeNanos
                }
                ((frameTimeNanos - start.element) / 1.1E9f).coerceAtMost(1.0f)
            }
            5 -> {
                val args = target as ChatScreenArgs
                // Records the chat id globally first, then returns a disposer built from the same
                // arguments.
                ActiveChat.id = args.id
                ActiveChatDisposer(args)
            }
            6 -> {
                val emoji = arg as String
                (target as EmojiInputState).insertEmoji(emoji)
                Unit
            }
            7 -> {
                val drag = target as DragState
                // Rounds the drag offsets to whole pixels. For example, 12.6 and -3.4 become (13,
                // -3).
                IntOffset(drag.offsetX.roundToInt(), drag.offsetY.roundToInt())
            }
            8 -> {
                val scope = arg as DrawScope
                val width = scope.size.width
                val height = scope.size.height
                val box = Path()
                // The box spans 4% to 96% of the width and 57% to 95% of the height. On a 100 by
                // 100 canvas that is x 4 to 96 and y 57 to 95.
                val left = 0.04f * width
                val top = 0.57f * height
                box.moveTo(left, top)
                val right = 0.96f * width
                box.lineTo(right, top)
                val bottom = 0.95f * height
                box.lineTo(right, bottom)
                box.lineTo(left, bottom)
                box.close()
                // The fill is drawn first, so the outline stroked next sits on top of it.
                scope.drawPath(box, Palette.fill)
                val item = target as SelectableItem
                // A selected item gets a stronger border, 0.8 alpha against 0.5. The stroke width
                // scales with the canvas: 3.2 px on a canvas 100 px wide.
                val borderAlpha = if (item.isSelected) 0.8f else 0.5f
                scope.drawPath(
                    box,
                    Palette.accent.copy(alpha = borderAlpha),
                    style = Stroke(width = width * 0.032f)
                )
                if (item.isSelected) {
                    // check mark
                    val check = Path()
                    // The tick runs from (30%, 74%) down to (42%, 85%) and up to (68%, 63%),
                    // inside the box.
                    check.moveTo(width * 0.3f, height * 0.74f)
                    check.lineTo(0.42f * width, 0.85f * height)
                    check.lineTo(0.68f * width, height * 0.63f)
                    scope.drawPath(
                        check,
                        Color.White,
                        style = Stroke(
                            width = 0.055f * width,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round
                        )
                    )
                }
                Unit
            }
            9 -> {
                val entry = arg as MediaEntry
                // Reads the options from the playback state at each call, so changes made to them
                // after construction are used.
                EntryFormatter.format(entry, (target as PlaybackState).options)
            }
            10 -> {
                val candidate = arg as IceCandidate
                // Packs the candidate into JSON under the keys candidate, sdp_mid and
                // sdp_mline_index, then hands the object to the target function.
                val json = JSONObject()
                json.put("candidate", candidate.sdp)
                json.put("sdp_mid", candidate.sdpMid)
                json.put("sdp_mline_index", candidate.sdpMLineIndex)
                (target as (JSONObject) -> Unit)(json)
                Unit
            }
            11 -> {
                // Builds the same JSON as case 10 and passes it on in the same way.
                val candidate = arg as IceCandidate
                val json = JSONObject()
                json.put("candidate", candidate.sdp)
                json.put("sdp_mid", candidate.sdpMid)
                json.put("sdp_mline_index", candidate.sdpMLineIndex)
                (target as (JSONObject) -> Unit)(json)
                Unit
            }
            12 -> {
                // A null activity gives a null window, which skips every window change. A
                // DisposeAction is still returned with that null window.
                val window = (target as Activity?)?.window
                if (window != null) {
                    // Lets content draw behind the system bars, then hides them. With this
                    // behaviour, a swipe shows the bars only briefly before they hide again.
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                    insetsController.hide(WindowInsetsCompat.Type.systemBars())
                    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    // keep screen on, show over the lock screen and turn the screen on
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                }
                DisposeAction(window, 3)
            }
            13 -> {
                val track = target as VideoTrack
                val frame = arg as FrameLayout
                // The FrameLayout tag holds the renderer. If the tag holds any other type, the
                // safe cast yields null and the release steps are skipped.
                val renderer = frame.tag as? SurfaceViewRenderer
                if (renderer != null) {
                    // Each step is wrapped on its own, so a failure to remove the sink still lets
                    // the release and the view cleanup run.
                    runCatching { track.removeSink(renderer) }
                    runCatching { renderer.release() }
                }
                // Clearing the views and the tag means a second call finds no renderer and only
                // empties the frame again.
                frame.removeAllViews()
                frame.tag = null
                Unit
            }
            14 -> {
                val checked = arg as Boolean
                (target as SwitchState).checked.value = checked
                Unit
            }
            15 -> with(arg as CacheDrawScope) {
                // Converts dp to pixels with the scope's density, so the spacing stays the same
                // across screen densities.
                val dotRadius = 1.dp.toPx()
                val stepX = 28.dp.toPx()
                val stepY = 28.dp.toPx()
                // dot grid, every other row shifted by half a step
                val dots = Path()
                var y = 0f
                while (y < size.height) {
                    // Row parity sets the offset. Row 0 starts at x 0, row 1 (at y 28 dp) starts
                    // at 14 dp, and row 2 starts at 0 again.
                    var x = if ((y / stepY).toInt() % 2 == 0) 0f else stepX / 2f
                    while (x < size.width) {
                        // Each dot is an oval 2 dp across, centred on its grid point. Dots on the
                        // top and left edges lie partly outside the canvas.
                        dots.addOval(Rect(x - dotRadius, y - dotRadius, x + dotRadius, y + dotRadius))
                        x += stepX
                    }
                    y += stepY
                }
                val width = size.width
                val height = size.height
                val upperWave = Path()
                // Both waves start at -10% and end at 110% of the width, so their ends run past
                // the canvas edges. waveY, at 70% of the height, is a control point of the upper
                // wave and the end height of the lower wave.
                val startX = -width * 0.1f
                upperWave.moveTo(startX, height * 0.3f)
                val waveY = height * 0.7f
                val endX = width * 1.1f
                upperWave.cubicTo(width * 0.3f, height * 0.05f, width * 0.55f, waveY, endX, height * 0.38f)
                val lowerWave = Path()
                lowerWave.moveTo(startX, 0.78f * height)
                lowerWave.cubicTo(width * 0.35f, height * 0.55f, width * 0.7f, height * 1.02f, endX, waveY)
                // Six fixed x-to-y pairs between 0 and 1 are passed unchanged to the painter.
                val glows = listOf(
                    0.12f to 0.18f,
                    0.86f to 0.12f,
                    0.08f to 0.55f,
                    0.92f to 0.48f,
                    0.3f to 0.88f,
                    0.74f to 0.82f
                )
                // fixed seed so the stars stay in place between redraws
                val random = Random(7L)
                // Seventy stars, each holding an x and y in pixels and a radius between 0.6 and
                // 2.0 dp converted to pixels.
                val stars = ArrayList<Triple<Float, Float, Float>>(70)
                for (i in 0 until 70) {
                    stars.add(
                        Triple(
                            random.nextFloat() * width,
                            random.nextFloat() * height,
                            (random.nextFloat() * 1.4f + 0.6f).dp.toPx()
                        )
                    )
                }
                // The paths and lists are built once per cache pass, and only the painter runs on
                // each draw. They are rebuilt whenever the cache is invalidated, for example when
                // the size changes.
                onDrawBehind(
                    BackgroundPatternPainter(
                        target as ChatBackgroundStyle,
                        glows,
                        stars,
                        dots,
                        upperWave,
                        lowerWave,
                        width,
                        height
                    )
                )
            }
            16 -> {
                val url = arg as String
                (target as LinkHandler).open(url, null)
                Unit
            }
            17 -> {
                val scope = arg as ContentDrawScope
                scope.drawContent()
                // The content is drawn first. DstIn then multiplies it by the gradient alpha:
                // fully opaque up to one fade width from the right, and transparent at the edge.
                // On an area 300 px wide with a 28 px fade, pixels 272 to 300 fade out.
                if ((target as ScrollState).canScrollForward) {
                    // fade out the right edge while more content follows
                    val fade = with(scope) { 28.dp.toPx() }
                    scope.drawRect(
                        brush = Brush.horizontalGradient(
                            listOf(Color.Black, Color.Transparent),
                            startX = scope.size.width - fade,
                            endX = scope.size.width
                        ),
                        blendMode = BlendMode.DstIn
                    )
                }
                Unit
            }
            18 -> {
                val index = arg as Int
                // The index picks an entry from PrimaryOptions.items, and that entry, not the
                // index, is passed to the target function.
                val choice = PrimaryOptions.items[index]
                (target as (Any?) -> Unit)(choice)
                Unit
            }
            19 -> {
                val index = arg as Int
                // Works like case 18 but reads from SecondaryOptions.items.
                val choice = SecondaryOptions.items[index]
                (target as (Any?) -> Unit)(choice)
                Unit
            }
            20 -> {
                val view = arg as VideoView
                val uri = target as Uri
                val tag = uri.toString()
                // The URI string kept in the view tag marks the loaded source, so repeated calls
                // with the same URI skip setVideoURI and do not reload.
                if (view.tag != tag) {
                    view.tag = tag
                    view.setVideoURI(uri)
                }
                // Starts playback only when the video is not already playing. Any exception from
                // start is swallowed.
                if (!view.isPlaying) runCatching { view.start() }
                Unit
            }
            21 -> {
                (target as SoftwareKeyboardController?)?.hide()
                Unit
            }
            22 -> {
                (target as VelocityTracker).resetTracking()
                Unit
            }
            23 -> {
                val animatable = arg as Animatable<*, *>
                // The animated value must be a Number. It is copied into the swipe state as a
                // Float on every call.
                val value = (animatable.value as Number).toFloat()
                (target as SwipeAnimationState).progress.floatValue = value
                Unit
            }
            24 -> {
                val key = arg as String
                // Looks the key up under the garrotec_id:soft: prefix. A missing entry returns
                // null; otherwise the stored text is Base64-decoded without line wrapping, and
                // invalid text makes the decode throw IllegalArgumentException.
                val stored = (target as SharedPreferences).getString("garrotec_id:soft:$key", null)
                if (stored != null) Base64.decode(stored, Base64.NO_WRAP) else null
            }
            25 -> {
                val conversation = arg as Conversation
                // optString gives an empty string for an absent name, so a missing or blank name
                // keeps the conversation's current name.
                val name = (target as JSONObject).optString("name").ifBlank { conversation.name }
                conversation.copy(name = name)
            }
            26 -> {
                val attachment = arg as Attachment
                // Marks the attachment as finished: progress is set to 1, the uploaded URL is
                // filled in and the uploading flag is cleared.
                attachment.copy(progress = 1.0f, url = (target as UploadResult).url, uploading = false)
            }
            27 -> {
                val conversation = arg as Conversation
                // Adds the target attachment to the conversation's attachments and returns the
                // updated conversation.
                conversation.copy(attachments = conversation.attachments + (target as Attachment))
            }
            28 -> {
                val json = arg as JSONObject
                MessageStore.applyUpdate(target as ChatSession, json)
                Unit
            }
            else -> {
                val bytes = arg as ByteArray
                // Reached for every case index outside 0 to 28. The reference is read at call
                // time, so a socket stored after construction is used; an empty reference throws
                // IOException.
                val socket = (target as AtomicReference<*>).get() as WebSocket?
                    ?: throw IOException("WebSocket \u0435\u0449\u0451 \u043d\u0435 \u043e\u0442\u043a\u0440\u044b\u0442")
                // OkHttp's send returns false when it does not enqueue the bytes, for example when
                // the socket is closing or closed. That result is raised as an IOException.
                if (!socket.send(bytes.toByteString())) {
                    throw IOException("WebSocket \u0443\u0436\u0435 \u0437\u0430\u043a\u0440\u044b\u0442")
                }
                Unit
            }
        }
    }
}
