/*
 * Turns UI events into state changes and view-model calls through one (Any?) -> Any? object. Its
 * nine untyped slots are filled by four public constructors, and each constructor also fixes the
 * mode that invoke dispatches on. invoke casts its argument and the slots back to the types that
 * constructor stored, works through the shared MutableState fields, and returns Unit.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.input.TextFieldValue
import app.attachment.ByteStreamSupplier
import app.camera2.BytesMediaSource
import app.camera2.MediaSource
import app.camera2.UriMediaSource
import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import app.channelpost.ChannelPostMeta
import app.media2.SoundPlayer
import ui.chat.AttachmentKind
import ui.chat.LazyItemsContent
import ui.chat.RecentEmojiStore
import ui.lios.ScreenSlotLambda
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import su.garrotec.viewmodel.GarrotecViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.chat.composableCast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.channelpost.ChannelPostSpan
import su.garrotec.viewmodel.sendSuperEmoji
import app.ui.compose.UiCallbacks as ItemKeySelector

/**
 * One callback class shared by several screens; [mode] selects which body runs:
 * 0 clears the channel post draft once it was submitted unchanged,
 * 1 sends a captured photo or picked file as a document,
 * 2 sends a super emoji, 3 fills the mini apps list.
 */
@Suppress("UNCHECKED_CAST")
class ActionHandler private constructor(
    val captionState: MutableState<Any?>,
    val textState: MutableState<Any?>,
    val primary: Any?,
    val secondary: Any?,
    val extra: Any?,
    val auxState: Any?,
    val meta: MutableState<Any?>,
    val listState: MutableState<Any?>,
    val mode: Int,
) : (Any?) -> Any? {

    /**
     * Mode 1: the source goes to primary, the view model to secondary, the scope to extra and the
     * context to auxState. The MutableIntState counter rides in listState through an unchecked
     * cast that invoke undoes.
     */
    constructor(
        source: MediaSource,
        captionState: MutableState<Any?>,
        textState: MutableState<Any?>,
        viewModel: GarrotecViewModel,
        scope: CoroutineScope,
        meta: MutableState<Any?>,
        counter: MutableIntState,
        context: Context,
    ) : this(captionState, textState, source, viewModel, scope, context, meta, counter as MutableState<Any?>, 1)

    /**
     * Mode 2: haptics, view model, context and emoji store fill primary, secondary, extra and
     * auxState in that order.
     */
    constructor(
        haptics: HapticFeedback,
        viewModel: GarrotecViewModel,
        context: Context,
        store: RecentEmojiStore,
        captionState: MutableState<Any?>,
        textState: MutableState<Any?>,
        meta: MutableState<Any?>,
        listState: MutableState<Any?>,
    ) : this(captionState, textState, haptics, viewModel, context, store, meta, listState, 2)

    /**
     * Mode 0: the submitted text and meta are kept in primary and secondary for later comparison,
     * the default filter in extra and the filter state in auxState.
     */
    constructor(
        submittedText: String,
        submittedMeta: ChannelPostMeta,
        defaultFilter: ChannelFilter?,
        captionState: MutableState<Any?>,
        textState: MutableState<Any?>,
        meta: MutableState<Any?>,
        listState: MutableState<Any?>,
        filterState: MutableState<Any?>,
    ) : this(captionState, textState, submittedText, submittedMeta, defaultFilter, filterState, meta, listState, 0)

    /**
     * Mode 3: the view model and app list fill primary and secondary, and the clipboard goes to
     * extra. auxState is handed on to the item content.
     */
    constructor(
        viewModel: GarrotecViewModel,
        apps: ArrayList<*>,
        captionState: MutableState<Any?>,
        textState: MutableState<Any?>,
        meta: MutableState<Any?>,
        clipboard: ClipboardManager,
        listState: MutableState<Any?>,
        auxState: MutableState<Any?>,
    ) : this(captionState, textState, viewModel, apps, clipboard, auxState, meta, listState, 3)

    override fun invoke(arg0: Any?): Any? {
        when (mode) {
            // The three draft states are cast to String, so a null draft fails here.
            // sendSuperEmoji reads them before they are cleared, and the store is updated before
            // listState reads it back.
            2 -> { val emoji = arg0 as String; (primary as HapticFeedback).performHapticFeedback(HapticFeedbackType.LongPress); (secondary as GarrotecViewModel).sendSuperEmoji(emoji, captionState.value as String, textState.value as String, meta.value as String); SoundPlayer.playTap(extra as Context); val store = auxState as RecentEmojiStore; store.addRecentEmoji(emoji); listState.value = store.getRecentEmojis(); captionState.value = ""; textState.value = ""; meta.value = "" }
            // Caption and text are reset before sending, whatever the source. Names take the form
            // photo_ plus eight date digits, an underscore, six time digits and .jpg, and
            // Locale.US keeps those digits ASCII. Byte sources are sent from memory with their
            // exact length. Uri sources go to VideoDocumentSender on the IO dispatcher. Any other
            // MediaSource subtype sends nothing.
            1 -> { val caption = arg0 as String; captionState.value = null; textState.value = false; val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()); val viewModel = secondary as GarrotecViewModel; val counter = listState as MutableIntState; when (val source = primary as MediaSource) { is BytesMediaSource -> { documentStateLambda(meta as MutableState<AttachmentKind?>, counter); val data = source.bytes; viewModel.sendEncryptedDocumentToChat(ByteStreamSupplier(1, data) as () -> java.io.InputStream?, data.size.toLong(), "photo_" + ts + ".jpg", "image/jpeg", caption) }; is UriMediaSource -> (extra as CoroutineScope).launch(Dispatchers.IO) { VideoDocumentSender(ts, auxState as Context, source.uri, viewModel, caption, meta, counter).run() } } }
            0 -> {
                val submitted = arg0 as Boolean
                // This runs for both true and false; only true can go on to reset the draft.
                captionState.value = false
                val channel = (textState.value as TextFieldValue).text
                val details = meta.value as ChannelDetails
                val kinds = listState.value as List<*>
                val filterState = auxState as MutableState<Any?>
                // The draft is rebuilt into a ChannelPostMeta so it can be compared by equals with
                // the meta captured at submission.
                val postMeta = ChannelPostMeta(style = details, spans = kinds as List<ChannelPostSpan>, section = filterState.value as ChannelFilter?)
                if (submitted) {
                    // Only reset when nothing was edited since the submission.
                    if (primary == channel && secondary == postMeta) {
                        textState.value = TextFieldValue("")
                        listState.value = emptyList<Any>()
                        meta.value = ChannelDetails.DEFAULT
                        // The filter returns to the default given at construction, which may be
                        // null.
                        filterState.value = extra as ChannelFilter?
                    }
                }
            }
            else -> {
                val scope = arg0 as LazyListScope
                val viewModel = primary as GarrotecViewModel
                // MiniAppsShowcaseItem is a composable invoke, not a Function3 a ComposableLambda can wrap.
                scope.item(key = "search") { MiniAppsShowcaseItem(viewModel, captionState as MutableState<String>, textState as MutableState<MiniAppFilter>)(this) }
                scope.item(key = "create", content = composableCast(composableLambdaInstance(885574237, true, ScreenSlotLambda(11, meta))))
                // At most one placeholder is added. 'empty' appears when the view model has no
                // mini apps; otherwise 'nothing' appears when the passed list is empty.
                val empty = viewModel.myMiniApps.isEmpty()
                val list = secondary as ArrayList<*>
                if (empty) {
                    scope.item(key = "empty", content = composableCast(ComposableSingletonsC.lambda1))
                } else if (list.isEmpty()) {
                    scope.item(key = "nothing", content = composableCast(ComposableSingletonsC.lambda2))
                }
                val keySelector = ItemKeySelector(25)
                // Arguments follow the items order of count, key, content type, content. Generated
                // keys must not repeat each other or the fixed keys, since a lazy list rejects
                // duplicate keys.
                scope.items(
                    list.size,
                    ListItemInvoker(15, keySelector, list) as (Int) -> Any,
                    ListItemInvoker(16, NullResultLambda, list) as (Int) -> Any?,
                    composableCast(composableLambdaInstance(-632812321, true, LazyItemsContent(list, viewModel, extra as ClipboardManager, listState, auxState as MutableState<Any?>, 4))),
                )
            }
        }
        return Unit
    }
}
