/*
 * Bundles many small Compose callbacks into one class. Kind picks the branch, arg is cast to the
 * type that branch expects, and the result is usually written into the shared state. Most branches
 * return Unit, but kind 15 returns a ResourceDisposer and kind 25 returns the PreviewView it
 * creates, so one instance can act as a setter, a modifier lambda or a factory. A kind whose cast
 * does not match arg throws ClassCastException.
 */
package ui.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import app.link.TransferManager
import app.ui.compose.reactionEmojis
import keyboard.ui.InputMode
import app.tasks.TaggedRunnable
import ui.lios.gradientPalettes

class StateUpdateHandler(
    private val kind: Int,
    private val state: MutableState<Any?>
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val input = arg as String
                // Caps input at 300 UTF-16 characters; longer input is cut, not rejected.
                val u = input.take(300)
                state.value = u
            }
            1 -> {
                val scope = arg as GraphicsLayerScope
                val off = state.value as kotlin.Number
                val raw = off.toFloat()
                // Only upward shifts of up to 40 px survive. For example, -60 becomes -40 and 15
                // becomes 0.
                val clamped = raw.coerceIn(-40f, 0f)
                scope.translationY = clamped
            }
            2 -> {
                val coords = arg as LayoutCoordinates
                state.value = coords.positionInWindow()
            }
            3 -> {
                val coords = arg as LayoutCoordinates
                state.value = coords.positionInRoot()
            }
            4 -> {
                val offset = arg as Offset
                val threshold = swipeThreshold
                state.value = false
            }
            5 -> {
                val scope = arg as SemanticsPropertyReceiver
                val expanded = state.value as Boolean
                // The description is set only while collapsed; once expanded, this branch sets
                // nothing.
                if (!expanded) {
                    scope.contentDescription = "Спойлер. Нажмите, чтобы открыть"
                }
            }
            6 -> {
                val layout = arg as TextLayoutResult
                state.value = layout
            }
            7 -> {
                val input = arg as String
                state.value = input
            }
            8 -> {
                // choosing the mode that is already active falls back to KEYS
                val nextMode = arg as InputMode
                val current = state.value
                // Uses reference equality against the stored value, so it matches only when that
                // same InputMode instance is already stored.
                state.value = if (current === nextMode) InputMode.KEYS else nextMode
            }
            9 -> {
                val scope = arg as GraphicsLayerScope
                val off = state.value as kotlin.Number
                // Takes a quarter of the offset, clamped to ±12 px. For example, 80 gives 20,
                // capped to 12, and -20 gives -5.
                val parallax = off.toFloat() * 0.25f
                val clamped = parallax.coerceIn(-12f, 12f)
                scope.translationY = clamped
            }
            10 -> {
                val size = arg as IntSize
                state.value = size
            }
            11 -> {
                val offset = arg as Offset
                state.value = 0f
            }
            12 -> {
                val uri = arg as Uri?
                if (uri != null) {
                    // Shows a progress string immediately; the completion handler later replaces
                    // it.
                    state.value = "Добавляю…"
                    val appContext = TransferManager.appContext
                    // runs on the transfer executor; the result comes back through kind 13
                    val onComplete = StateUpdateHandler(13, state)
                    val runnable = TaggedRunnable(
                        9,
                        onComplete,
                        uri
                    )
                    TransferManager.executor.execute(runnable)
                }
            }
            13 -> {
                val msg = arg as String?
                state.value = msg ?: "Добавлено — уйдёт на компьютер при связи"
            }
            14 -> {
                val query = arg as String
                state.value = query
            }
            15 -> {
                val scope = arg as androidx.compose.runtime.DisposableEffectScope
                // This is the only branch returning a disposal handle. Scope is cast but not used,
                // and the disposer receives the same state.
                return app.miniapp.ui.ResourceDisposer(state)
            }
            16 -> {
                val mode = arg as app.miniapp.ui.DialogMode
                state.value = mode
            }
            17 -> {
                val value = arg as Boolean
                state.value = value
            }
            18 -> {
                val session = arg as lios.AppSession
                state.value = session
            }
            19 -> {
                val size = arg as IntSize
                state.value = size
            }
            20 -> {
                val input = arg as String
                // Uses the same truncation pattern as kind 0 with a 500-character cap; kind 21
                // uses 60 and kind 26 uses 1000.
                val trimmed = input.take(500)
                state.value = trimmed
            }
            21 -> {
                val input = arg as String
                val limited = input.take(60)
                val palette = gradientPalettes
                state.value = limited
            }
            22 -> {
                val track = arg as org.webrtc.VideoTrack
                state.value = track
            }
            23 -> {
                val track = arg as org.webrtc.VideoTrack
                state.value = track
            }
            24 -> {
                val flag = arg as Boolean
                state.value = flag
            }
            25 -> {
                val context = arg as Context
                // Creates a camera PreviewView scaled to fill its bounds with a centre crop. It
                // both stores and returns the view, so the caller receives it directly.
                val imageView = androidx.camera.view.PreviewView(context).apply {
                    setScaleType(androidx.camera.view.PreviewView.ScaleType.FILL_CENTER)
                }
                state.value = imageView
                return imageView
            }
            26 -> {
                val input = arg as String
                val cleaned = input.take(1000)
                state.value = cleaned
            }
            27 -> {
                val reg = reactionEmojis
                val input = arg as String
                state.value = input
            }
            28 -> {
                val reg = reactionEmojis
                val value = arg as TextFieldValue
                state.value = value
            }
            else -> { // insert emoji at selection
                val reg = reactionEmojis
                val emoji = arg as String
                val current = state.value as TextFieldValue
                val selection = current.selection
                // Replaces the selected span with the emoji, or inserts it at the cursor when the
                // selection is collapsed. Using min and max keeps reversed selections working.
                val before = current.text.replaceRange(selection.min, selection.max, emoji).toString()
                // The cursor lands right after the emoji. For example, text "hello" with selection
                // 1..3 and a two-character emoji string gives "h", the emoji, then "lo", with the
                // cursor at 3.
                val folded = selection.min.plus(emoji.length)
                val newCursor = androidx.compose.ui.text.TextRange(folded)
                state.value = TextFieldValue(text = before, selection = newCursor)
            }
        }
        // Reached by every kind except 15 and 25, which return earlier.
        return Unit
    }
}
