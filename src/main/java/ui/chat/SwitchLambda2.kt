/*
 * Implements one Function1 whose behaviour is picked by an integer tag fixed at construction, and
 * each tag runs a different screen callback. The callbacks include building lazy list and grid
 * content, updating text and appearance state, drawing a board, reporting taps, launching
 * coroutines that send or save files, sending and summarising chat messages, checking media
 * permission, and editing the set of trusted packages. Every constructor stores three untyped
 * captures, and invoke casts them back to whatever the chosen branch expects, so a caller's tag
 * and argument order must agree. Most branches return Unit; tag 7 returns a DisposeAction, tag 22
 * a Boolean, and tag 23 a list or null.
 */
package ui.chat

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import su.garrotec.viewmodel.setChannelColor
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import app.attachment.AppEntry
import app.attachment.RiskMonitor
import app.attachment.ThreatScanner
import app.call.ui.ComposableRegistry
import app.call.ui.EmptyLambda
import app.call.ui.LayoutListener
import app.call.ui.LinkScreens
import app.call.ui.ListItemRenderer
import app.camera2.NoOpLambda
import app.cat.DisposeAction
import app.link.UiState
import app.settings.AppSettings
import app.ui.StateUpdateAction
import app.ui.compose.CameraStartFailureEffect
import app.ui.compose.ChatFormatter
import app.ui.compose.IndexedItemLambda
import app.ui.compose.PlaceholderLambda
import app.ui.compose.StateSetter2
import app.ui.compose.hasMediaPermission
import app.ui.compose.reactionEmojis
import app.util.MediaPermissions
import pelvivel.IndexedMapper
import app.device.trust.MessageModel
import app.device.trust.DeviceCapability as Selection
import keyboard.ui.InputMode
import keyboard.ui.KeyboardController
import keyboard.ui.MediaKind
import keyboard.ui.NullResultLambda
import keyboard.ui.UiLambda
import lios.AppSession
import lios.Board
import lios.Button
import lios.FieldCollector
import lios.Gesture
import kotlinx.coroutines.CoroutineScope as E_2
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.GarrotecViewModel
import ui.lios.MapValueLookup
import ui.lios.SaveReportLambda
import ui.lios.SelectedFileSender
import ui.lios.buildPath
import ui.lios.gradientPalettes

// One callback class shared by several screens; [tag] selects the branch run by invoke.
class SwitchLambda2 : Function1<Any?, Any?> {
    /**
     * Any tag value that matches none of 0..28 runs the final branch, which treats the captures as
     * a media-permission check.
     */
    val tag: Int
    /**
     * The captures are never checked when the object is built, so a capture of the wrong type only
     * shows up as a ClassCastException when invoke runs.
     */
    val captureX: Any?
    val captureW: Any?
    val captureV: Any?

    constructor(x: MutableIntState, w: NeonPalette, v: Function1<*, *>) {
        // The fixed tag 2 binds this constructor to the emoji-grid branch, with x as the selected
        // category index, w as the palette and v as the pick callback.
        tag = 2
        captureX = x; captureW = w; captureV = v
    }

    /**
     * The fixed tag 28 binds this constructor to the scaling branch, which sets v to true and
     * writes a scaled copy of x into w.
     */
    constructor(v: MutableState<Boolean>, x: MutableIntState, w: MutableIntState) {
        tag = 28
        captureV = v; captureX = x; captureW = w
    }

    /**
     * The fixed tag 14 binds this constructor to the list builder that reads w's current list and
     * renders items with context x and callback v.
     */
    constructor(w: State<List<*>>, x: Context, v: Function1<*, *>) {
        tag = 14
        captureW = w; captureX = x; captureV = v
    }

    /**
     * The two generic constructors take their captures in different orders (v, w, x here and w, v,
     * x below), so callers must follow each parameter order exactly.
     */
    constructor(v: Any?, w: Any?, x: Any?, tag: Int) {
        this.tag = tag; captureV = v; captureW = w; captureX = x
    }

    constructor(w: Any?, v: Function1<*, *>, x: Any?, tag: Int) {
        this.tag = tag; captureW = w; captureV = v; captureX = x
    }

    /**
     * Every branch of the when is an expression, and its last value becomes invoke's result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (tag) {
        0 -> {
            // Picking any effect other than NONE turns reduce-motion off first, then the callback
            // receives a copy of the appearance with only sendEffect changed, and the counter in
            // captureX is incremented.
            val effect = p1 as EffectType
            if (effect != EffectType.NONE) AppSettings.setReduceMotion(false)
            (captureV as Function1<Any?, Unit>).invoke((captureW as ChatAppearance).copy(sendEffect = effect))
            (captureX as MutableIntState).let { it.intValue++ }
            Unit
        }
        1 -> {
            // The field state is always replaced, but the text callback fires only when the text
            // differs from captureW's value, so a cursor-only or selection-only change emits
            // nothing.
            val value = p1 as TextFieldValue
            (captureX as MutableState<TextFieldValue>).value = value
            if (value.text != (captureW as State<String>).value) {
                val t = value.text
                (captureV as Function1<Any?, Unit>).invoke(t)
            }
            Unit
        }
        2 -> {
            val scope = p1 as LazyGridScope
            // The emoji list comes from whichever category index captureX holds at build time, and
            // an index outside emojiCategories throws.
            val emojis = emojiCategories[(captureX as MutableIntState).intValue].emoji
            val onPick = captureW as NeonPalette
            val out = captureV as Function1<Any?, Unit>
            // The grid gets one cell per emoji with no span function, and separate IndexedMapper
            // instances supply the key and content type.
            scope.items(emojis.size, IndexedMapper(emojis, 4, IntStateUpdater(captureX, 0)), null, IndexedMapper(emojis, 5, NullResultFunction.ALT_INSTANCE as (Any?) -> Any?), composableCast(composableLambdaInstance(699646206, true, LazyItemContent(emojis, onPick.toChatColors(), out, 0))))
            Unit
        }
        3 -> {
            // A non-null callback in captureV handles every kind. Without it, MEDIA_PANEL runs
            // captureW when that is non-null and captureX otherwise, and every other kind runs
            // captureX.
            val kind = p1 as MediaKind
            val cb = captureV as Function1<Any?, Unit>?
            if (cb != null) cb.invoke(kind)
            else if (kind == MediaKind.MEDIA_PANEL) (captureW as (() -> Unit)?)?.invoke() ?: (captureX as () -> Unit).invoke()
            else (captureX as () -> Unit).invoke()
            Unit
        }
        4 -> {
            // The list is read from the State once per content build, so the item count and the
            // rendered items come from the same snapshot.
            val upd = (captureW as State<List<*>>).value
            val onPick = captureV as Function1<Any?, Unit>
            val onPlay = captureX as Function1<Any?, Unit>
            (p1 as LazyListScope).items(upd.size, IndexedMapper(upd, 6, SwitchLambda(28)), IndexedMapper(upd, 7, NullResultLambda), composableCast(composableLambdaInstance(-632812321, true, LazyItemContent(upd, onPick, onPlay, 1))))
            Unit
        }
        5 -> {
            // Before forwarding the action, this clears the keyboard hint and switches the input
            // mode back to KEYS.
            val action = p1 as MediaKind
            (captureW as KeyboardController).hintState.value = null
            (captureX as MutableState<InputMode>).value = InputMode.KEYS
            (captureV as Function1<Any?, Unit>).invoke(action)
            Unit
        }
        6 -> {
            val listScope = p1 as LazyListScope
            // Content order is a fixed header, then the folders in reverse order, then a second
            // header with the items only when items is non-empty.
            listScope.item(content = composableCast(ComposableRegistry.firstLambda))
            val ui = captureV as State<UiState>
            val folders = ui.value.folders.asReversed()
            listScope.items(folders.size, IndexedMapper(folders, 10, UiLambda(9)), IndexedMapper(folders, 11, EmptyLambda.INSTANCE_1), composableCast(composableLambdaInstance(-632812321, true, LazyItemContent(folders, captureW as Context, captureX as MutableState<Any?>, 2))))
            if (ui.value.items.isNotEmpty()) {
                listScope.item(content = composableCast(ComposableRegistry.secondLambda))
                val items = ui.value.items
                listScope.items(items.size, null, IndexedMapper(items, 12, EmptyLambda.INSTANCE_2), composableCast(composableLambdaInstance(-632812321, true, ListItemRenderer(items, 0))))
            }
            Unit
        }
        7 -> {
            // The holder is filled right after the global layout listener is registered, so it has
            // edges before any layout callback arrives; the branch returns DisposeAction(1, vto,
            // listener) instead of Unit.
            val view = captureV as View
            val vto = view.viewTreeObserver
            val ctx = captureW as Context
            val holder = captureX as MutableState<Any?>
            val listener = LayoutListener(view, ctx, holder)
            vto.addOnGlobalLayoutListener(listener)
            holder.value = LinkScreens.computeEdges(view, ctx)
            DisposeAction(1, vto, listener)
        }
        8 -> {
            val msg = captureW as MessageModel
            val sel = captureX as Selection
            val isChecked = p1 as Boolean
            // A checked box adds sel to the message's current selection and an unchecked one
            // removes it, and the result is passed to the callback rather than stored here.
            val next = if (isChecked) msg.selected + sel else msg.selected - sel
            (captureV as Function1<Any?, Unit>).invoke(next)
            Unit
        }
        9 -> {
            (captureV as E_2).launch { with(SelectedFileSender(p1 as Uri?, captureW as AppSession, captureX as Context)) { send() } }
            Unit
        }
        10 -> {
            // A null Uri launches nothing; otherwise SaveReportLambda runs in the captured scope
            // with the context, the Uri and the status string state.
            val uri = p1 as Uri?
            if (uri == null) Unit
            else (captureV as E_2).launch(block = SaveReportLambda(captureW as Context, uri, captureX as MutableState<String>))
            Unit
        }
        11 -> {
            val button = p1 as Button
            // Empty segments are dropped, so "a,,b," yields [a, b]. The fields are registered with
            // the collector, and their values from captureX are looked up and joined one per line
            // into the click payload.
            val fields = button.with.split(',').filter { it.isNotEmpty() }
            (captureV as FieldCollector).addFields(fields)
            val vals = captureX as Map<*, *>
            (captureW as AppSession).sendClick(button.id, fields.joinToString("\n", transform = MapValueLookup(vals as Map<String, Any?>, 0) as (String) -> CharSequence))
            Unit
        }
        12 -> {
            val offset = p1 as Offset
            val gesture = captureW as Gesture
            val id = gesture.gestureId
            val g = gradientPalettes
            val size = (captureX as State<IntSize>).value
            // Tap position scaled to 0..1000 of the canvas size
            val nx = (offset.x / size.width.coerceAtLeast(1) * 1000f).toInt().coerceIn(0, 1000)
            val ny = (offset.y / size.height.coerceAtLeast(1) * 1000f).toInt().coerceIn(0, 1000)
            // The payload is "tap|" plus the two scaled coordinates, such as "tap|500,200".
            val payload = "tap|${nx},${ny}"
            (captureV as AppSession).sendEvent("gesture", id, payload)
            Unit
        }
        13 -> {
            val scope = p1 as DrawScope
            // Stored strokes use 0..1000 units and are scaled by width / 1000 on both axes, so at
            // width 540 the point (500, 200) draws at (270, 108). The width is also written to
            // captureX.
            val px = scope.size.width
            (captureX as MutableState<Float>).value = px
            val factor = px / 1000f
            val shared = captureV as Board
            shared.strokes.forEach { st ->
                val path = buildPath(st.points.map { it.first.toFloat() * factor to it.second.toFloat() * factor })
                // OR-ing with 0xFF000000 forces full alpha on the stroke colour, and the stroke
                // width is scaled by the same factor times 2.2.
                scope.drawPath(path, Color(0xFF000000L or st.color.toLong()), style = Stroke(st.width * factor * 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
            // Live points are already in pixels, so they are drawn unscaled, while their width
            // still uses the board's width scaled by factor.
            val live = captureW as SnapshotStateList<Offset>
            if (live.isNotEmpty()) {
                val path = buildPath(live.map { it.x to it.y })
                scope.drawPath(path, Color(0xFF000000L or shared.color.toLong()), style = Stroke(shared.width * factor * 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
            Unit
        }
        14 -> {
            // The list is read once from the State, and each row gets the context and the callback
            // along with the item.
            val all = (captureW as State<List<*>>).value
            (p1 as LazyListScope).items(all.size, IndexedMapper(all, 14, UiLambda(28)), IndexedMapper(all, 15, NoOpLambda.zeroInstance), composableCast(composableLambdaInstance(-632812321, true, LazyItemContent(all, captureX as Context, captureV as Function1<Any?, Unit>, 3))))
            Unit
        }
        15 -> {
            // The permission result is stored, and the counter in captureX is incremented after
            // it.
            val ok = MediaPermissions.hasMediaReadPermission(captureV as Context)
            (captureW as MutableState<Boolean>).value = ok
            (captureX as MutableIntState).let { it.intValue++ }
            Unit
        }
        16 -> {
            // The handler receives the comment id and the chosen string, and afterwards captureX
            // is set to null.
            val id = (captureW as ChannelComment).commentId
            (captureV as Function2<Any?, Any?, Unit>).invoke(id, p1 as String)
            reactionEmojis
            (captureX as MutableState<Any?>).value = null
            Unit
        }
        17 -> {
            val id = p1 as String
            reactionEmojis
            // The pending flag ignores further calls while it is true. It is set before the
            // handler runs, and StateUpdateAction receives both the flag and captureX.
            val pending = captureW as MutableState<Boolean>
            if (!pending.value) {
                pending.value = true
                (captureV as Function2<Any?, Any?, Unit>).invoke(id, StateUpdateAction(6, pending as MutableState<Any?>, captureX as MutableState<Any?>))
            }
            Unit
        }
        18 -> {
            val scope = p1 as GraphicsLayerScope
            // Alpha and both scale axes are read from States, and the Dp offset is converted to
            // pixels with the layer scope's density.
            scope.alpha = (captureV as State<Number>).value.toFloat()
            scope.translationY = with(scope) { (captureW as State<Dp>).value.toPx() }
            val scale = captureX as State<Number>
            scope.scaleX = scale.value.toFloat()
            scope.scaleY = scale.value.toFloat()
            Unit
        }
        19 -> {
            // The channel id and the picked colour int go to setChannelColor, together with a
            // StateSetter2 wrapping captureX.
            val id = (captureW as Channel).channelId
            (captureV as GarrotecViewModel).setChannelColor(id, p1 as Int, StateSetter2(2, captureX as MutableState<Any?>))
            Unit
        }
        20 -> {
            val v = p1 as String
            // Input is trimmed, so "  hi " becomes "hi". The flag is cleared, and the same trimmed
            // value is stored and then passed to the callback.
            val clean = v.trim()
            (captureW as MutableState<Boolean>).value = false
            (captureX as MutableState<Any?>).value = clean
            (captureV as Function1<Any?, Unit>).invoke(clean)
            Unit
        }
        21 -> {
            val listScope = p1 as LazyListScope
            // The cast requires a java.util.ArrayList, and any other List implementation fails
            // here.
            val items = captureW as java.util.ArrayList<Any?>
            listScope.items(items.size, IndexedItemLambda(app.ui.compose.SwitchLambda2(1), items, 3) as (Int) -> Any, IndexedItemLambda(PlaceholderLambda.lambda22, items, 4), composableCast(composableLambdaInstance(-632812321, true, LazyItemContent(items, captureV as Function1<Any?, Unit>, captureX as MutableState<Any?>, 8))))
            Unit
        }
        22 -> {
            val text = p1 as String
            // This returns true only when the captured chat id is non-empty and equals the view
            // model's current chat. In that case the text is sent and captureX runs; otherwise it
            // returns false and sends nothing.
            val chatId = captureV as String
            if (chatId.isNotEmpty()) {
                val m = captureW as GarrotecViewModel
                if (m.currentChatId == chatId) {
                    m.sendMessage(text)
                    (captureX as () -> Unit).invoke()
                    true
                } else false
            } else false
        }
        23 -> {
            // This returns null when no chat id was captured or that chat is not current.
            // Otherwise it maps the last n messages to "author: content" lines, and a negative n
            // makes takeLast throw.
            val n = p1 as Int
            val chatId = captureV as String
            if (chatId.isEmpty()) null
            else {
                val m = captureW as GarrotecViewModel
                if (m.currentChatId != chatId) null
                else m.messages.takeLast(n).map { msg ->
                    val author = when {
                        // Messages from the view model's own public key get a fixed label. Others
                        // get a generic label when the captured name is blank, and the captured
                        // name itself otherwise.
                        msg.sender == m.publicKey -> "Вы"
                        (captureX as String).isBlank() -> "Собеседник"
                        else -> captureX
                    }
                    // Blank text is replaced by a bracketed label taken from the first non-empty
                    // attachment field, checked in the order image, video or videoId, voice,
                    // sticker, music (which includes its title), then a fallback. For example,
                    // blank text with only voice set gets the voice label.
                    val content = msg.text.ifBlank {
                        when {
                            msg.image.isNotEmpty() -> "[фото]"
                            msg.video.isNotEmpty() || msg.videoId.isNotEmpty() -> "[видео]"
                            msg.voice.isNotEmpty() -> "[голосовое]"
                            msg.stickerData.isNotEmpty() || msg.stickerName.isNotEmpty() -> "[стикер]"
                            msg.musicTitle.isNotEmpty() -> "[музыка: ${msg.musicTitle}]"
                            else -> "[вложение]"
                        }
                    }
                    "$author: $content"
                }
            }
        }
        24 -> {
            // The toggle value, view model and holder are passed to CameraStartFailureEffect,
            // which runs in the captured scope.
            val enabled = p1 as Boolean
            (captureV as E_2).launch(block = CameraStartFailureEffect(enabled, captureW as GarrotecViewModel, captureX as MutableState<Any?>))
            Unit
        }
        25 -> {
            // The state is updated before the appearance is saved under the key in captureW.
            val updated = p1 as ChatAppearance
            (captureX as MutableState<ChatAppearance>).value = updated
            (captureV as ChatAppearanceStore).saveAppearance(captureW as String, updated)
            Unit
        }
        26 -> {
            // The emoji is appended to the current text, recorded as recent, and the recents list
            // is then re-read from the store into captureX.
            val emoji = p1 as String
            (captureW as MutableState<String>).value = (captureW as MutableState<String>).value + emoji
            (captureV as RecentEmojiStore).addRecentEmoji(emoji)
            (captureX as MutableState<Any?>).value = (captureV as RecentEmojiStore).getRecentEmojis()
            Unit
        }
        27 -> {
            // A null package name skips the preference write, but the trusted list is still
            // refreshed and a scan still starts. Otherwise the package is added or removed in the
            // "pkgs" set, which apply() writes asynchronously.
            val trusting = p1 as Boolean
            val pkg = (captureV as AppEntry).packageName
            val ctx = captureW as Context
            if (pkg != null) {
                val trusted = ThreatScanner.spywareCache
                val current = ThreatScanner.trustedPackages(ctx)
                val next = if (trusting) current + pkg else current - pkg
                ctx.getSharedPreferences("garrotec_device_trust", Context.MODE_PRIVATE).edit().putStringSet("pkgs", next).apply()
            }
            (captureX as MutableState<Any?>).value = (ThreatScanner.trustedPackages(ctx))
            RiskMonitor.instance.startScan(ctx)
            Unit
        }
        28 -> {
            // Truncation toward zero applies, so 0.5 × 301 = 150.5 stores 150, and the flag in
            // captureV is set first.
            val v = p1 as Float
            (captureV as MutableState<Boolean>).value = true
            (captureW as MutableIntState).intValue = (v * (captureX as MutableIntState).intValue).toInt()
            Unit
        }
        else -> {
            // The permission result is stored in captureX. When access is denied, a long toast is
            // shown and captureW is invoked.
            val ctx = captureV as Context
            captureX as MutableState<Boolean>
            val ok = hasMediaPermission(ctx)
            captureX.value = ok
            if (!captureX.value) {
                Toast.makeText(ctx, "Доступ не выдан. Можно выбрать отдельный файл через системное меню вложений", Toast.LENGTH_LONG).show()
                (captureW as () -> Unit).invoke()
            }
            Unit
        }
    }
}
