/*
 * Dispatches one function object by `kind` to one of twenty behaviours, each reading its five
 * captured values from `first` to `fifth` with casts fixed for that branch. Kind 0 draws
 * data-driven canvas shapes into a DrawScope, and kind 1 records a tap offset and forwards a tap
 * event. Several kinds add rows to a LazyListScope, several launch coroutines for picked URIs or
 * results, and others write results into MutableStates. Any other kind builds a camera preview
 * view. A caller must pass values in the order its branch casts them, because a mismatch only
 * fails with ClassCastException when invoke runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package pelvivel

import android.content.Context
import android.net.Uri
import android.webkit.ValueCallback
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.camera2.SendMediaUris
import app.invite.ScannerCameraBinding as AnalyzerTask
import app.miniapp.ui.FileChooserCallback
import androidx.camera.view.PreviewView.ScaleType
import androidx.camera.view.PreviewView as ScaledImageView
import app.theme.ThemeColors
import app.ui.compose.AnimateThenInvoke
import app.ui.compose.StickerListLambdas
import app.ui.compose.DocumentSendCoroutine
import app.ui.compose.IndexedItemInvoker
import app.ui.compose.KeySelector
import app.ui.compose.ListItemInvoker
import app.ui.compose.MediaImportLoader
import app.ui.compose.MessageDialogs
import app.ui.compose.MessageSendCoroutine
import app.ui.compose.MultiLambda
import app.ui.compose.submitComment
import app.ui.compose.MusicMessage
import app.ui.compose.BackupPhase
import app.ui.compose.StickerItemContent
import app.ui.compose.StoryAddItem
import app.ui.compose.NullResultLambda as StoryContentTypes
import app.ui.compose.StoryItemContent
import app.ui.compose.UiCallbacks as StoryKeySelector
import app.ui.compose.UiCallbacks
import app.ui.compose.NullResultLambda as CellContentTypes
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.camera.core.CameraSelector as LensSelector
import app.sync.RowKeys
import app.invite.CodeScanner
import androidx.camera.lifecycle.ProcessCameraProvider as CameraProviders
import screens.LoginFormKt
import androidx.core.content.ContextCompat as MainExecutors
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.exportKeyBackupFile
import ui.chat.AttachmentKind
import app.ui.compose.NullResultLambda as ChatItemContentTypes
import ui.chat.ChatItemKeys
import ui.chat.EmojiPanelHintItem
import ui.chat.LazyItemsContent
import ui.chat.NeonPalette
import kotlinx.coroutines.Dispatchers
import pelvivel.PelviVelCalc as Calc

/**
 * Holds up to five untyped captured values plus a selector. There is no range check on `kind`: any
 * value outside 0 to 19, including negatives, falls into the camera-preview branch.
 */
class ActionCallback4(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val fifth: Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * Reorders its arguments into the slots branch 1 reads: canvas goes to first, offsetRef to
     * second, variables to third, onTapChange to fourth and pointerScope to fifth, with kind fixed
     * at 1.
     */
    constructor(offsetRef: Ref.LongRef, canvas: CanvasState, onTapChange: Function1<*, *>, pointerScope: PointerInputScope, variables: Map<*, *>) : this(canvas, offsetRef, variables, onTapChange, pointerScope, 1)

    /**
     * The type of p1 depends on the branch: a DrawScope, Offset, LazyListScope, URI list, Uri,
     * String, Boolean, Friend, KeyboardActionScope or Context. Most branches return Unit, and the
     * last one returns the created view.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val canvas = first as CanvasState
            val animation = second as State<*>
            val variables = third as Map<String, Any?>
            val theme = fourth as PelviVelTheme
            val measurer = fifth as TextMeasurer
            val drawScope = p1 as DrawScope
            // Maps canvas units to pixels. A canvas 100 units wide drawn 300 px wide gives scale
            // 3, and evaluateFloat receives this scale for every coordinate.
            val scale = drawScope.size.width / canvas.width
            // When the canvas is not animated, `frame` is pinned to 0.0, so expressions using it
            // see a constant value.
            val frame = if (canvas.animate) (animation.value as Number).toFloat().toDouble() else 0.0
            // Shared across all shapes and items, so the drawing cap applies to the whole frame
            // rather than to each shape.
            var drawnElements = 0
            // A blank `list` yields one null item, so the shape is drawn once without alias or
            // index. Otherwise the expression result is used only if it is a List, a non-list
            // gives no items, and at most 200 items are kept.
            canvas.shapes.forEach { shape ->
                val items = if (shape.list.isBlank()) listOf<Any?>(null) else (ExpressionEngine.evaluate(shape.list, variables, strict = false) as? List<*>).orEmpty().take(200)
                // `return@forEachIndexed` only skips the current item. Once the cap is hit, the
                // remaining items and shapes are still visited but nothing more is drawn.
                items.forEachIndexed { index, item ->
                    // no more than 400 shapes are drawn per frame
                    if (drawnElements >= 400) return@forEachIndexed
                    // Later map entries win, so `frame`, the alias and `index` override outer
                    // variables with the same names. A null element inside an evaluated list also
                    // takes the null branch and gets neither alias nor index.
                    val localVariables = when (item) {
                        null -> variables + mapOf("frame" to frame)
                        else -> variables + mapOf("frame" to frame, shape.alias to ExpressionEngine.normalizeNumber(item), "index" to index.toDouble())
                    }
                    // Items hidden by `showIf` are skipped before counting, so they do not use up
                    // the 400 budget.
                    if (shape.showIf.isNotBlank() && !ExpressionEngine.isConditionTrue(shape.showIf, localVariables)) return@forEachIndexed
                    // The counter rises before the kind and size checks. A zero-radius circle, an
                    // empty rect, blank text or an unknown kind therefore still uses up the
                    // budget.
                    drawnElements += 1
                    val fields = shape.fields
                    // A Calc value is evaluated with the local variables and formatted, a String
                    // is used as written, and any other value gives an empty string.
                    val colorText = when (val value = fields["color"]) { is Calc -> ExpressionEngine.format2(ExpressionEngine.evaluate(value.expr, localVariables, strict = false)); is String -> value; else -> "" }
                    // A blank colour text falls back to the theme accent. Otherwise the text is
                    // parsed, with the accent passed as the first argument.
                    val baseColor = if (colorText.isBlank()) theme.accent else UiParser.parseHexColor(theme.accent, colorText)
                    // A missing alpha means fully opaque. A value that evaluates to a non-finite
                    // number also falls back to 1.
                    val alphaFactor = when (val value = fields["alpha"]) {
                        null -> 1f
                        else -> ExpressionEngine.toNumber(if (value is Calc) ExpressionEngine.evaluate(value.expr, localVariables, strict = false) else value).takeIf { it.isFinite() }?.toFloat() ?: 1f
                    }
                    // The factor is clamped and then multiplied with the colour's own alpha. With
                    // a base alpha of 0.8, a factor of 0.5 gives 0.4 and a factor of 1.5 gives
                    // 0.8.
                    val alpha = alphaFactor.coerceIn(0f, 1f) * baseColor.alpha
                    val color = baseColor.copy(alpha = alpha)
                    // Only a Boolean true enables stroking. A string "true" or a Calc value leaves
                    // the shape filled.
                    val stroke = fields["stroke"] == true
                    // Defaults to `scale` and is floored at 0.5. It is used for stroked outlines
                    // and for every line.
                    val width = PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "width", scale).coerceAtLeast(0.5f)
                    when (shape.kind) {
                        "circle" -> {
                            // Radius defaults to 1, and a non-positive result skips the circle.
                            val radius = PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "r", 1f)
                            if (radius <= 0f) return@forEachIndexed
                            val center = Offset(PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "x", 0f), PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "y", 0f))
                            if (stroke) drawScope.drawCircle(color, radius, center, style = Stroke(width)) else drawScope.drawCircle(color, radius, center)
                        }
                        "rect" -> {
                            // A rect with zero or negative width or height is skipped.
                            val size = Size(PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "w", 0f), PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "h", 0f))
                            if (size.width <= 0f || size.height <= 0f) return@forEachIndexed
                            // The same `radius` field is evaluated twice, once for each axis, so
                            // corners are always circular.
                            val radius = CornerRadius(PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "radius", 0f), PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "radius", 0f))
                            val leftTop = Offset(PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "x", 0f), PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "y", 0f))
                            if (stroke) drawScope.drawRoundRect(color, leftTop, size, radius, style = Stroke(width)) else drawScope.drawRoundRect(color, leftTop, size, radius)
                        }
                        "line" -> drawScope.drawLine(color, Offset(PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "x1", 0f), PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "y1", 0f)), Offset(PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "x2", 0f), PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "y2", 0f)), width, StrokeCap.Round)
                        "text" -> {
                            // A Calc value is evaluated and formatted, a String goes through
                            // template rendering with the local variables, and any other value is
                            // formatted directly.
                            val text = when (val value = fields["text"]) { is Calc -> ExpressionEngine.format2(ExpressionEngine.evaluate(value.expr, localVariables, strict = false)); is String -> ExpressionEngine.renderTemplate(value, localVariables); else -> ExpressionEngine.format(value) }
                            if (text.isBlank()) return@forEachIndexed
                            // The default size is four canvas units in pixels.
                            val textSize = PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "size", scale * 4f)
                            // Only the first 120 characters are measured. The pixel size is
                            // divided by density before it becomes sp.
                            val layout = measurer.measure(text.take(120), TextStyle(color = color, fontSize = (textSize / drawScope.density).sp, fontWeight = FontWeight.Bold))
                            val x = PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "x", 0f)
                            val y = PelviVelCanvas.evaluateFloat(shape, localVariables, scale, "y", 0f)
                            // "start" puts the left edge at x, "end" puts the right edge at x, and
                            // anything else centres on x. Text is always centred vertically on y.
                            // For a 60×20 layout at (100, 50), the default gives a top-left of
                            // (70, 40).
                            val topLeft = when (fields["align"]) { "start" -> Offset(x, y - layout.size.height / 2f); "end" -> Offset(x - layout.size.width, y - layout.size.height / 2f); else -> Offset(x - layout.size.width / 2f, y - layout.size.height / 2f) }
                            drawScope.drawText(layout, color = color, topLeft = topLeft)
                        }
                    }
                }
            }
        }
        // Tap handler. The packed offset is stored before the tap check, so the latest position is
        // kept even when the canvas has no tap action.
        1 -> {
            val offset = p1 as Offset
            (second as Ref.LongRef).element = offset.packedValue
            val canvas = first as CanvasState
            // The tap action is copied with a scope from addTapCoordinates, built from the
            // variables, the packed offset and the pointer area's pixel width, and then passed to
            // the fourth callback.
            canvas.tap?.let {
                val coordinates = PelviVelCanvas.addTapCoordinates(canvas, third as Map<String, Any?>, offset.packedValue, (fifth as PointerInputScope).size.width.toFloat())
                (fourth as (Any?) -> Any?)(it.copy(scope = coordinates))
            }
            Unit
        }
        // Builds a chat panel list. The "super_hint" header item is added only when the first
        // callback is non-null.
        2 -> {
            val scope = p1 as LazyListScope
            val onBan = first as Function1<*, *>?
            val palette = third as NeonPalette
            if (onBan != null) {
                scope.item(key = "super_hint", content = composableLambdaInstance(944606965, true, EmojiPanelHintItem(palette)) as @Composable LazyItemScope.() -> Unit)
            }
            // Keys and content types are computed per index over the same `panelItems` list that
            // supplies the count, so they stay aligned with the rows.
            val itemKeys = ChatItemKeys(2)
            val panelItems = second as List<*>
            val keys = ListIndexLambda(panelItems, 2, itemKeys)
            val contentTypes = ListIndexLambda(panelItems, 3, ChatItemContentTypes.DEFAULT)
            scope.items(panelItems.size, keys as (Int) -> Any, contentTypes as (Int) -> Any?, composableLambdaInstance(-632812321, true, LazyItemsContent(panelItems, palette, onBan, fourth as Function1<*, *>, fifth as Function1<*, *>, 0)) as @Composable LazyItemScope.(Int) -> Unit)
            Unit
        }
        // Emits one lazy item per row, with the state map, Context and two MutableStates passed to
        // the shared row content.
        3 -> {
            val scope = p1 as LazyListScope
            val rowKeys = RowKeys(6)
            val rows = first as List<*>
            val keys = ListIndexLambda(rows, 8, rowKeys)
            val contentTypes = ListIndexLambda(rows, 9, CellContentTypes.DEFAULT)
            scope.items(rows.size, keys as (Int) -> Any, contentTypes as (Int) -> Any?, ui.chat.composableCast(composableLambdaInstance(-632812321, true, LazyItemsContent(rows, second as SnapshotStateMap<*, *>, third as Context, fourth as MutableState<*>, fifth as MutableState<*>, 1))))
            Unit
        }
        // File-chooser result. The pending ValueCallback is read from the state when invoked; if
        // it is null, the URIs are ignored and nothing is launched.
        4 -> {
            val uris = p1 as List<*>
            val onResult = second as MutableState<*>
            val callback = onResult.value as ValueCallback<*>?
            if (callback != null) {
                val imagesDir = third as File
                (first as CoroutineScope).launch(block = FileChooserCallback(callback, imagesDir, uris, fourth as Context, onResult, fifth as MutableState<*>, null) as suspend CoroutineScope.() -> Unit)
            }
            Unit
        }
        // An empty selection calls `onEmpty` immediately. Otherwise `onEmpty` is also handed to
        // SendMediaUris together with the two callbacks.
        5 -> {
            val uris = p1 as List<*>
            val onEmpty = first as () -> Any?
            if (uris.isEmpty()) {
                onEmpty()
            } else {
                (second as CoroutineScope).launch(block = SendMediaUris(uris, third as Context, fourth as Function1<*, *>, fifth as Function1<*, *>, onEmpty, null) as suspend CoroutineScope.() -> Unit)
            }
            Unit
        }
        // A null Uri moves the backup phase back to VERIFY. Otherwise the key backup is exported
        // with the word list joined by single spaces.
        6 -> {
            val uri = p1 as Uri?
            if (uri == null) {
                (third as MutableState<BackupPhase?>).value = BackupPhase.VERIFY
            } else {
                (first as GarrotecViewModel).exportKeyBackupFile(uri, (fourth as MutableState<List<String>>).value.joinToString(" "), (fifth as MutableState<Boolean>).value, second as (Boolean, String?) -> Unit)
            }
            Unit
        }
        // Reads the sticker list from its state each time the list content is built, and appends a
        // footer item after all the stickers.
        7 -> {
            val scope = p1 as LazyListScope
            val stickersState = first as MutableState<*>
            val stickers = stickersState.value as List<*>
            val keys = IndexedItemInvoker(KeySelector(10), stickers, 15)
            val contentTypes = IndexedItemInvoker(MultiLambda.STICKER_CONTENT_TYPE, stickers, 16)
            val context = fourth as Context
            val previewState = fifth as MutableState<*>
            val coroutineScope = second as CoroutineScope
            // The application, Context, preview state and the sticker state itself are passed to
            // each item's content.
            val application = third as GarrotecApplication
            scope.items(stickers.size, keys as (Int) -> Any, contentTypes as (Int) -> Any?, composableLambdaInstance(-632812321, true, StickerItemContent(stickers, coroutineScope, application, context, previewState, stickersState)) as @Composable LazyItemScope.(Int) -> Unit)
            scope.item(content = StickerListLambdas.stickerFooter as @Composable LazyItemScope.() -> Unit)
            Unit
        }
        // Emits one lazy item per story, with keys and content types taken from the same list.
        8 -> {
            val scope = p1 as LazyListScope
            val stories = first as List<*>
            val keys = IndexedItemInvoker(KeySelector(24), stories, 21)
            val contentTypes = IndexedItemInvoker(MultiLambda.STORY_CONTENT_TYPE, stories, 22)
            val viewModel = second as GarrotecViewModel
            val colors = third as ThemeColors
            scope.items(stories.size, keys as (Int) -> Any, contentTypes as (Int) -> Any?, composableLambdaInstance(-632812321, true, LazyItemsContent(stories, viewModel, colors, fourth as Function1<*, *>, fifth as Function1<*, *>)) as @Composable LazyItemScope.(Int) -> Unit)
            Unit
        }
        // Order matters: the attachment selection is recorded first, then the music message is
        // sent with the chosen effect id, and finally the fifth state is cleared.
        9 -> {
            val effectId = p1 as String
            MessageDialogs.setSelectedFileAndBump(third as MutableState<Any?>, fourth as MutableIntState, AttachmentKind.MUSIC)
            val music = (second as MusicMessage).copy(effectId = effectId)
            (first as GarrotecViewModel).sendMusic(music)
            (fifth as MutableState<Any?>).value = null
            Unit
        }
        // An empty document selection launches nothing.
        10 -> {
            val uris = p1 as List<*>
            if (uris.isNotEmpty()) {
                (first as CoroutineScope).launch(block = DocumentSendCoroutine(uris, second as Context, third as MutableState<*>, fourth as MutableState<*>, fifth as MutableState<*>, null) as suspend CoroutineScope.() -> Unit)
            }
            Unit
        }
        // A null Uri launches nothing. Otherwise the import runs on the IO dispatcher.
        11 -> {
            val uri = p1 as Uri?
            if (uri != null) {
                (first as CoroutineScope).launch(Dispatchers.IO, block = MediaImportLoader(second as Context, uri, third as GarrotecViewModel, fourth as MutableState<*>, fifth as MutableIntState, null) as suspend CoroutineScope.() -> Unit)
            }
            Unit
        }
        // Clears the second state before launching the send, so it is already cleared while the
        // message is sent on the IO dispatcher.
        12 -> {
            val target = p1 as Friend
            (second as MutableState<Any?>).value = null
            (first as CoroutineScope).launch(Dispatchers.IO, block = MessageSendCoroutine(fifth as Context, null, target, third as GarrotecViewModel, fourth as Message) as suspend CoroutineScope.() -> Unit)
            Unit
        }
        // Always clears the first flag. The four fields are reset only when p1 is true.
        13 -> {
            (first as MutableState<Boolean>).value = false
            if (p1 as Boolean) {
                (second as MutableState<Uri?>).value = null
                (third as MutableIntState).intValue = 0
                (fourth as MutableState<String>).value = ""
                (fifth as MutableState<String>).value = ""
            }
            Unit
        }
        // The AtomicBoolean decides whether the result is accepted. An accepted "FILE:" result
        // such as "FILE:/tmp/a" adds File("/tmp/a") to the tracked set.
        14 -> {
            val result = p1 as String
            if ((first as AtomicBoolean).get()) {
                // An accepted blank result sets the fifth flag to true, and the result string is
                // stored as it is.
                if (result.startsWith("FILE:")) {
                    (second as MutableSet<File>).add(File(result.removePrefix("FILE:")))
                }
                (third as MutableState<Boolean>).value = false
                (fourth as MutableState<String>).value = result
                (fifth as MutableState<Boolean>).value = result.isBlank()
            } else if (result.startsWith("FILE:")) {
                // the result arrived after cancellation, so the temporary file is discarded
                File(result.removePrefix("FILE:")).delete()
            }
            Unit
        }
        // A blank scan result stops the scanner and clears the fourth flag. Non-blank data is
        // stored in the fifth state instead.
        15 -> {
            val data = p1 as String
            (first as MutableState<Boolean>).value = false
            // The loading flag is cleared and the empty marker is updated before the branch, so
            // both happen for every result.
            UiCallbacks.setResultEmpty(second as MutableState<*>, data.isBlank())
            if (data.isBlank()) {
                UiCallbacks.setScannerActive(third as MutableState<*>, false)
                (fourth as MutableState<Boolean>).value = false
            } else {
                (fifth as MutableState<String>).value = data
            }
            Unit
        }
        // The long-press haptic and the id callback run synchronously. The animation and the final
        // callback run later in the launched coroutine.
        16 -> {
            val id = p1 as String
            (first as HapticFeedback).performHapticFeedback(HapticFeedbackType.LongPress)
            (second as (String) -> Any?)(id)
            (third as CoroutineScope).launch(block = AnimateThenInvoke(fourth as Animatable<*, *>, fifth as () -> Any?, null) as suspend CoroutineScope.() -> Unit)
            Unit
        }
        // Text changes are dropped while loading or submitting, so the field keeps its value.
        17 -> {
            val text = p1 as String
            if (!LoginFormKt.isLoading(second as MutableState<*>) && !LoginFormKt.isSubmitting(third as MutableState<*>)) {
                (fourth as MutableState<String>).value = text
                val messageState = fifth as MutableState<String?>
                // The message and the view model error are cleared only when they are set, so an
                // unchanged value is not written again.
                if (messageState.value != null) {
                    messageState.value = null
                }
                val viewModel = first as GarrotecViewModel
                if (viewModel.error != null) {
                    viewModel.error = null
                }
            }
            Unit
        }
        // Emits the stories first and then a single item keyed "add". The list is cast to
        // ArrayList of Story for the item content.
        18 -> {
            val scope = p1 as LazyListScope
            val stories = first as ArrayList<*>
            val keys = ListItemInvoker(5, StoryKeySelector(20), stories)
            val contentTypes = ListItemInvoker(6, StoryContentTypes.DEFAULT, stories)
            // Key and content-type selectors use the same `stories` list as the count.
            scope.items(stories.size, keys as (Int) -> Any, contentTypes as (Int) -> Any?, ui.chat.composableCast(composableLambdaInstance(-632812321, true, StoryItemContent(stories as ArrayList<su.garrotec.viewmodel.Story>, second as GarrotecViewModel, third as MutableState<Any>, 0))))
            scope.item(key = "add", content = ui.chat.composableCast(composableLambdaInstance(-2069221508, true, StoryAddItem(3, fourth as MutableState<*>, fifth as MutableState<*>))))
            Unit
        }
        // Keyboard action. The scope itself is unused, and the comment is submitted with the five
        // captured values.
        19 -> {
            p1 as KeyboardActionScope
            submitComment(first as ((String, String) -> Unit)?, second as MusicMessage, third as SoftwareKeyboardController?, fourth as MutableState<String>, fifth as MutableState<List<su.garrotec.viewmodel.MusicComment>>)
            Unit
        }
        else -> {
            // Any kind not matched above builds a camera preview view from the Context it
            // receives.
            val context = p1 as Context
            val view = ScaledImageView(context)
            view.scaleType = ScaleType.FILL_CENTER
            val defaultLens = LensSelector.DEFAULT_BACK_CAMERA
            val providerFuture = CameraProviders.getInstance(context)
            // The listener runs on the main executor once the provider future completes. The view
            // is returned at once, before the camera is bound to it.
            providerFuture.addListener(AnalyzerTask(providerFuture, (first as ExecutorService) as AutoCloseable, second as androidx.lifecycle.LifecycleOwner, view, third as CodeScanner, fourth as MutableState<*>, fifth as Function1<*, *>, 0), MainExecutors.getMainExecutor(context))
            view
        }
    }
}
