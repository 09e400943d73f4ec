/*
 * Packs many small callbacks into one one-argument function: invoke picks a branch by kind and
 * casts the two captured values, first and second, and the argument to the types that branch
 * expects. Branches update Compose state, call the view model or a folder store, draw glows on a
 * DrawScope, register lazy-list items, or return a DisposeHandler, a StaticFieldsDisposer or a new
 * UiState. Whoever builds an instance must pair the kind with values of the matching types,
 * because a mismatch only fails as a ClassCastException when invoke runs. Most branches return
 * Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Easing
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import app.chat.ChatFolder
import app.chat.ChatFolderStore
import app.chat.ui.AppDependencies
import app.chess.ui.ViewModelAction
import app.io.ResultCallback
import app.link.AppState
import app.link.LinkManager
import app.link.MessageForwarder
import app.link.ReceivedFolder
import app.link.UiState
import app.media2.CameraRecordSession
import app.miniapp.ui.BotWebAppSession
import app.resources.ResourceHolder
import app.template.FormField
import ui.chat.scaledWidth
import app.ui.effects.DisposeHandler
import app.ui.layout.relativeOffset
import pelvivel.ListItemContent
import kotlinx.coroutines.CoroutineScope as E_2
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel
import ui.lios.ScreenSlotLambda

/**
 * first and second are fixed at construction and their meaning depends on kind; invoke never
 * reassigns them, so one instance can be called any number of times.
 */
class ActionCallback2(val kind: Int, val first: Any?, val second: Any?) : kotlin.jvm.functions.Function1<Any?, Any?> {

  /**
   * Stores the view model as first and the state as second, the order branch 17 casts them in.
   */
  constructor(state: State<String?>, viewModel: GarrotecViewModel) : this(17, viewModel, state)

  /**
   * Stores the text as first and the handler as second, the order branch 4 casts them in.
   */
  constructor(text: AnnotatedString, scope: ColumnScope, uriHandler: UriHandler) : this(4, text, uriHandler)

  /**
   * Kinds 0 through 28 each have a branch and every other kind falls to the last one; branches 0,
   * 3, 9, 15, 17 and 26 never read it.
   */
  override operator fun invoke(it: Any?): Any? = when (kind) {
      // Wires the global link singletons to the view model, giving each static holder the
      // application context so the context passed in is not the one they keep.
      0 -> run {
            val vm = first as GarrotecViewModel; val ctx = second as android.content.Context
            LinkManager.forwarder = MessageForwarder(vm, ctx.applicationContext)
            LinkManager.callback = ViewModelCallback(vm, 0)
            AppState.attach(ctx.applicationContext)
            AppState.viewModelAction = ViewModelAction(vm, 15)
            StaticFieldsDisposer(1)
        }
      1 -> run {
            val scope = it as DrawScope
            val progress = first as androidx.compose.animation.core.Easing; val alphaProgress = second as androidx.compose.animation.core.Animatable<kotlin.Float, *>
            // Eases the animatable's value after normalizeProgress with bounds 0.02 and 0.55; the
            // result scales both glow alphas, so 1 gives cyan 0.28 and violet 0.2, and 0.5 gives
            // 0.14 and 0.1.
            val opening = progress.transform(normalizeProgress(alphaProgress as Animatable<Float, androidx.compose.animation.core.AnimationVector1D>, 0.02f, 0.55f))
            val radius = scope.scaledWidth(0.95f); val accent = GarrotecCyan.copy(alpha = opening * 0.28f)
            val accentSecondary = GarrotecViolet.copy(alpha = opening * 0.2f)
            // The gradient shares the circle's center and radius, so each glow fades to
            // transparent exactly at the circle edge; the second glow sits further right and lower
            // at 80% of the radius.
            scope.drawCircle(brush = Brush.radialGradient(listOf(accent, Color.Transparent), center = scope.relativeOffset(0.30f, scope.scaledWidth(0.38f)), radius = radius), radius = radius, center = scope.relativeOffset(0.30f, scope.scaledWidth(0.38f)))
            scope.drawCircle(brush = Brush.radialGradient(listOf(accentSecondary, Color.Transparent), center = scope.relativeOffset(0.52f, scope.scaledWidth(0.66f)), radius = radius * 0.80f), radius = radius * 0.80f, center = scope.relativeOffset(0.52f, scope.scaledWidth(0.66f)))
            Unit
        }
      2 -> run {
            val payload = it as String; val session = second as app.miniapp.ui.BotWebAppSession
            // The argument is the payload string, sent for the bot of the captured session.
            val vm = first as GarrotecViewModel; vm.sendBotWebAppData(session.botPk, payload)
            Unit
        }
      3 -> run {
            val presentBotDirectory = first as kotlin.jvm.functions.Function1<GarrotecBot, kotlin.Unit>
            presentBotDirectory(second as GarrotecBot)
            Unit
        }
      4 -> run {
            val uri = second as androidx.compose.ui.platform.UriHandler; val offset = it as Int
            val text = first as AnnotatedString
            // Start and end both equal the tapped offset, so only URL annotations covering that
            // character match and just the first is opened; runCatching drops any exception from
            // openUri, so a link no app can handle does nothing.
            text.getStringAnnotations("URL", offset, offset)
                .firstOrNull()?.let { ann ->
                    runCatching { uri.openUri(ann.item) }
                }
            Unit
        }
      5 -> run {
            val emoji = it as String; val onEmoji = second as kotlin.jvm.functions.Function1<String, kotlin.Unit>
            val haptic = first as androidx.compose.ui.hapticfeedback.HapticFeedback
            // The haptic tick fires before the emoji reaches the callback, on every tap.
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            onEmoji(emoji)
            Unit
        }
      6 -> run {
            val hasLight = it as Boolean; val isTransparentStatusBarRef = second as MutableState<Boolean>
            val onStatus = first as kotlin.jvm.functions.Function0<kotlin.Unit>
            // Only true acts; false leaves the flag unchanged and never calls onStatus.
            if (hasLight) {
                isTransparentStatusBarRef.value = false
                onStatus()
            }
            Unit
        }
      7 -> run {
            val emoji = it as String; val post = second as ChannelPost
            val vm = first as GarrotecViewModel; vm.reactToPost(post.postId, emoji)
            Unit
        }
      8 -> run {
            val streamUrl = it as String; val longClickPost = first as ChannelPost
            val playingStream = second as MutableState<kotlin.Pair<String, String>?>
            // Replacing the pair with the long-clicked post's id and the stream URL notifies
            // readers of the state.
            playingStream.value = longClickPost.postId to streamUrl
            Unit
        }
      9 -> run {
            val session = first as app.media2.CameraRecordSession
            val state = second as MutableState<*>
            // Returns a DisposeHandler of kind 6 over the session and state.
            DisposeHandler(6, session, state)
        }
      10 -> run {
            val key = it as Boolean; val resolvedKey = first as androidx.compose.foundation.lazy.LazyListState
            val parent = second as E_2
            // Index of the last visible item, or 0 when nothing is visible.
            val defaultLast = resolvedKey.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Within the last three items, or the list is empty
            val complete = resolvedKey.layoutInfo.totalItemsCount == 0 || defaultLast >= resolvedKey.layoutInfo.totalItemsCount - 3
            // With 20 items, a last visible index of 17 passes since 17 >= 17, while 16 does not;
            // the scroll launches only when the argument is also true.
            if (key && complete) parent.launch(block = ScrollListToEnd(resolvedKey, null))
            Unit
        }
      11 -> run {
            // Stores the tap's y in the shared FloatRef and sets the flag to true; the delegated
            // var writes straight through to the captured state.
            val y = (it as Offset).y; val dragY = first as kotlin.jvm.internal.Ref.FloatRef
            val isCollecting = second as MutableState<Boolean>
            var expanded by isCollecting
            dragY.element = y
            expanded = true
            Unit
        }
      12 -> run {
            val value = it as String; val syncEmoji = first as MutableState<String>
            val selectedIndex = second as androidx.compose.runtime.MutableIntState
            // Each new value also resets the selected index to 0.
            syncEmoji.value = value; selectedIndex.intValue = 0
            Unit
        }
      13 -> run {
            val scope = it as LazyListScope
            val keyLambda = ListKeyLambda(11)
            val items = first as ArrayList<*>
            val size = items.size
            val key = IndexedListLambda(keyLambda, items, 12)
            val contentType = IndexedListLambda(ConstantLambda.ITEM_TYPE, items, 13)
            val onItemClick = second as kotlin.jvm.functions.Function1<*, *>
            // Registers one item per list entry; keys and content types are computed per index
            // through IndexedListLambda, and each row is drawn by ListItemContent with the list
            // and click callback.
            scope.items(
                size,
                key,
                contentType,
                ui.chat.composableCast(composableLambdaInstance(-632812321, true, ListItemContent(items, onItemClick, 4))),
            )
            Unit
        }
      14 -> run {
            val confirmDelete = it as String; val store = first as app.chat.ChatFolderStore
            val id = "f" + System.currentTimeMillis().toString(36)
            // Tabs and newlines become spaces, then the text is trimmed and cut to 24 characters,
            // so " Work\tNotes\n" becomes "Work Notes"; a blank result falls back to the fixed
            // title.
            val title = confirmDelete.replace('\n', ' ').replace('\t', ' ')
                .trim().take(24).ifBlank { "Папка" }
            val folders = store.folders
            // Colors cycle through six slots by folder count, so with 7 folders the new one gets
            // index 1.
            val colorIndex = folders.value.size % 6
            // Saves a new list with the folder appended last, built from the value read just
            // before.
            store.save(folders.value + app.chat.ChatFolder(colorIndex, id, title, emptyList()))
            val text = second as MutableState<Boolean>
            text.value = false
            Unit
        }
      15 -> run {
            val running = first as java.util.concurrent.atomic.AtomicBoolean
            val pending = second as kotlin.collections.Set<*>
            // Returns a DisposeHandler of kind 8 over the flag and pending set.
            DisposeHandler(8, running, pending)
        }
      16 -> run {
            val offset = it as Int; val text = first as androidx.compose.ui.text.AnnotatedString
            val onLinkClick = second as kotlin.jvm.functions.Function1<String, kotlin.Unit>
            // Same lookup as branch 4, but the URL goes to the callback and no exception is caught
            // here.
            text.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { range -> onLinkClick(range.item) }
            Unit
        }
      17 -> run {
            // The state is read at invoke time and null becomes an empty string.
            val status = (second as androidx.compose.runtime.State<kotlin.String?>).value.orEmpty()
            val vm = first as GarrotecViewModel
            DisposeHandler(vm, status)
        }
      18 -> run {
            val hasAttachment = it as Boolean; val dependencies = first as AppDependencies
            // Applies the setting to the dependencies first, then mirrors it into the state.
            dependencies.setPresenceEnabled(hasAttachment)
            val state = second as MutableState<Boolean>
            state.value = hasAttachment
            Unit
        }
      19 -> run {
            val value = it as String; val field = second as app.template.FormField
            val values = first as kotlin.collections.MutableMap<String, String>
            // Entries are keyed by field label, so two fields with the same label share one entry
            // and the later write wins.
            values[field.label] = value
            Unit
        }
      20 -> run {
            val offset = it as Offset
            // With width 300, x = 150 gives 0.5; negative x clamps to 0 and x past the width
            // clamps to 1.
            val fraction = (offset.x / (second as PointerInputScope).size.width).coerceIn(0.0f, 1.0f)
            val onChange = first as kotlin.jvm.functions.Function1<Float, Unit>
            onChange(fraction)
            Unit
        }
      21 -> run {
            val offset = it as Offset
            // Same math as branch 20, but here the pointer scope is first and the result goes to
            // state rather than a callback.
            val fraction = (offset.x / (first as PointerInputScope).size.width).coerceIn(0.0f, 1.0f)
            val state = second as MutableState<Float>
            state.value = fraction
            Unit
        }
      22 -> run {
            val scope = it as LazyListScope
            val state = second as MutableState<*>
            // Adds one leading item drawn from the state before the list entries.
            scope.item(content = composableLambdaInstance(-1029680302, true, ScreenSlotLambda(12, state)) as (@Composable LazyItemScope.() -> Unit))
            val keyLambda = RowKeyLambda(28)
            val items = first as List<*>
            val size = items.size
            // Keys and content types come from IndexedRowLambda kinds 17 and 18 over the same
            // list.
            val key = IndexedRowLambda(17, keyLambda, items)
            val itemType = RowConstantLambda.ITEM_TYPE
            scope.items(
                size,
                key,
                IndexedRowLambda(18, itemType, items),
                ui.chat.composableCast(composableLambdaInstance(-632812321, true, ListItemContent(items, state, 5))),
            )
            Unit
        }
      23 -> run {
            val friend = it as Friend
            val haptic = first as HapticFeedback
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            val selected = second as MutableState<Friend?>
            val current = selected.value
            // Toggles by public key: tapping the selected friend clears the selection, and any
            // other friend replaces it.
            selected.value = if (current?.publicKey != friend.publicKey) friend else null
            Unit
        }
      24 -> run {
            val offset = it as Offset
            val animatable = second as Animatable<*, *>
            val animation = AnimateToOffset(animatable, offset, null)
            (first as E_2).launch(block = animation)
            Unit
        }
      25 -> run {
            val offset = it as Offset
            // The callback is read from the State at invoke time, so the latest one is used
            // without rebuilding this object.
            val onChange = (second as State<kotlin.jvm.functions.Function1<Float, Unit>>).value
            onChange((offset.x / (first as PointerInputScope).size.width).coerceIn(0.0f, 1.0f))
            Unit
        }
      26 -> run {
            val scope = it as DisposableEffectScope
            val executor = first as ExecutorService
            val holder = second as ResourceHolder
            // Returns a DisposeHandler of kind 13 over the effect scope, executor and holder.
            DisposeHandler(scope, executor, holder, 13)
        }
      27 -> run {
            val published = it as Boolean
            var message = ""
            // On success the message stays empty; on failure it is the view model's error, or the
            // fixed text when that is null or blank.
            if (!published) {
                message = (first as MessageForwarder).viewModel.error ?: ""
                if (message.isBlank()) {
                    message = "Не удалось опубликовать"
                }
            }
            (second as ResultCallback).invoke(published, message)
            Unit
        }
      28 -> run {
            val path = it as String
            // "FILE:/tmp/a.jpg" yields File("/tmp/a.jpg"), and any string without the prefix
            // yields null.
            val pending = path.substringAfter("FILE:").takeIf { path.startsWith("FILE:") }?.let(::File)
            (first as AtomicReference<File?>).set(pending)
            (second as CountDownLatch).countDown()
            Unit
        }
      else -> run {
            // Builds a new UiState: any folder whose id equals second is dropped and the received
            // folder is appended last, so a re-sent folder replaces its old copy but moves to the
            // end.
            val state = it as UiState
            val kept = state.folders.filter { folder -> folder.id != second as String }
            state.copy(folders = kept + (first as ReceivedFolder))
        }
    }
}
