/*
 * Packs four unrelated Compose callbacks into one Function1 object. Each constructor records a
 * kind number and spreads its arguments over the same nine untyped fields, and invoke casts those
 * fields back according to kind. Kind 0 fills a lazy list with one row per item plus a trailing
 * item, and kind 2 fills a lazy grid. Kind 1 builds and wires a VideoView from a context, and kind
 * 3 registers a player listener inside a disposable effect and returns the cleanup. Because the
 * fields are shared by position, each constructor and its branch in invoke must agree on which
 * field holds what.
 */
package app.ui.compose

import app.ui.compose.SwitchLambda2 as IndexLabelFactory
import app.ui.compose.MediaItem as ConversationMessage
import app.ui.compose.BufferingListener as SwipeCaptureListener
import app.ui.compose.PlaybackListener as ChannelListener
import app.ui.compose.TrustIconLambda as ComposeSlotContent
import android.content.Context
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecViewModel

internal class ChannelLambda : Function1<Any, Any> {
    /**
     * Picks the branch of invoke. The constructors only ever set 0, 1, 2 or 3, and 3 is served by
     * the else branch.
     */
    private val kind: Int
    /**
     * These fields have no fixed meaning. For example, url holds a String for kind 1, a Context
     * for kind 2 and a MutableState<Boolean> for kind 3.
     */
    private val url: Any?
    private val source: Any?
    private val state: Any?
    private val extra: Any?
    private val callback: Any?
    private val handler: Any?
    private val target: Any?
    private val holder: Any?
    private val action: Any?

    constructor(items: List<ChannelPost>, viewModel: GarrotecViewModel, currentPublicKey: String, adminPublicKey: String, onTogglePin: Function1<ChannelPost, Unit>, onDelete: Function1<ChannelPost, Unit>, onLongPress: Function2<ChannelPost, LayoutCoordinates?, Unit>, highlightedPostId: SnapshotStateList<String?>, onHighlight: Function0<Unit>) {
        // The two public keys land in url and extra and are passed on as the fourth and fifth
        // arguments of FriendListItem.
        kind = 0
        this.source = items
        this.state = viewModel
        this.url = currentPublicKey
        extra = adminPublicKey
        callback = onTogglePin
        handler = onDelete
        target = onLongPress
        holder = highlightedPostId
        action = onHighlight
    }

    /**
     * The url may be empty, in which case invoke plays the File kept in source instead.
     */
    constructor(url: String, source: File, state: MutableState<VideoView?>, position: MutableIntState, buffering: MutableState<Boolean>, duration: MutableState<Int>, playing: MutableState<Boolean>, reportedDuration: MutableIntState, completed: MutableState<String?>) {
        kind = 1
        this.url = url
        this.source = source
        this.state = state
        extra = position
        callback = buffering
        handler = duration
        target = playing
        holder = reportedDuration
        action = completed
    }

    /**
     * Here url holds the Context and state holds the coroutine scope, unlike the other kinds.
     */
    constructor(items: List<ConversationMessage>, scope: CoroutineScope, context: Context, onReaction: Function1<String, Unit>, onReply: Function1<ConversationMessage, Unit>, onDismiss: Function0<Unit>, menuMessageId: MutableState<String?>, hiddenMessages: MutableState<Set<String>>, reactionsWithUsers: MutableState<Boolean>) {
        kind = 2
        this.source = items
        this.state = scope
        this.url = context
        callback = onReaction
        handler = onReply
        action = onDismiss
        extra = menuMessageId
        target = hiddenMessages
        holder = reactionsWithUsers
    }

    /**
     * Callbacks and their flags are stored so that invoke can hand them to ChannelListener as
     * callback and state pairs, in the order completed, playing, error.
     */
    constructor(player: ExoPlayer?, pathState: MutableState<String>, onCompleted: () -> Unit, completed: MutableState<Boolean>, onPlayingChanged: () -> Unit, playing: MutableState<Boolean>, onError: () -> Unit, error: MutableState<Boolean>, context: Context) {
        kind = 3
        source = player
        state = pathState
        action = onCompleted
        url = completed
        extra = onPlayingChanged
        callback = playing
        handler = onError
        target = error
        holder = context
    }

    /**
     * p is the receiver Compose supplies: LazyListScope, Context, LazyGridScope or
     * DisposableEffectScope by kind; a receiver of another type fails its cast.
     */
    override fun invoke(p: Any): Any {
        when (kind) {
            0 -> {
                val lazyListScope = p as LazyListScope
                val items = source as List<*>
                val sz = items.size
                // Key and content-type lambdas get the shared item list and look up by index. With
                // 3 items this emits rows 0, 1 and 2, each built by FriendListItem with the same
                // shared callbacks.
                lazyListScope.items(sz, IndexedItemLambda(IndexLabelFactory(2), items, 5) as (Int) -> Any, IndexedItemLambda(BubbleRefreshAction.CONTENT_TYPE, items, 6)) { i -> FriendListItem(i, items as List<app.chat.ChatFolder>, state as GarrotecViewModel, url as String?, extra as String?, callback as (app.chat.ChatFolder) -> Unit, handler as (app.chat.ChatFolder) -> Unit, target as (app.chat.ChatFolder, String) -> Unit, holder as SnapshotStateList<su.garrotec.viewmodel.Friend>) }
                // One extra item follows the rows and is added even when the list is empty, so
                // that slot always shows.
                lazyListScope.item(content = ComposeSlotContent(action as Function0<*>, 1) as @androidx.compose.runtime.Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit)
                return Unit
            }
            1 -> {
                val context = p as Context
                val videoView = VideoView(context)
                val u = url as String
                // A url of "" plays the local file through a file Uri, while any non-empty url is
                // parsed as given.
                videoView.setVideoURI(if (u.isNotEmpty()) Uri.parse(u) else Uri.fromFile(source as File))
                val position = extra as MutableIntState
                val buffering = callback as MutableState<*>
                val duration = handler as MutableState<*>
                val playing = target as MutableState<*>
                // The prepared, info, completion and error listeners all write into the caller's
                // state objects, which is how the UI learns about position, buffering, duration
                // and playback.
                videoView.setOnPreparedListener(VideoPreparedListener(videoView, position, buffering, duration, playing))
                videoView.setOnInfoListener(SwipeCaptureListener(buffering))
                val reportedDuration = holder as MutableIntState
                val completed = action as MutableState<*>
                videoView.setOnCompletionListener(PlaybackTimeUpdater(playing, position, reportedDuration, completed))
                videoView.setOnErrorListener(VideoErrorListener(0, playing))
                (state as MutableState<Any?>).value = videoView
                // The view is published into the caller's state before it is returned, so other
                // code can reach the same instance.
                return videoView
            }
            2 -> {
                val lazyGridScope = p as LazyGridScope
                val items2 = source as List<*>
                val sz2 = items2.size
                // The span argument is left null, so each cell keeps the grid's default span.
                lazyGridScope.items(sz2, IndexedItemLambda(IndexLabelFactory(27), items2, 21) as (Int) -> Any, null, IndexedItemLambda(NullResultLambda, items2, 22), LazyGridItemContent(items2 as List<ConversationMessage>, state as CoroutineScope, url as Context, callback as (ConversationMessage) -> Unit, handler as (ConversationMessage) -> Unit, action as () -> Unit, extra as MutableState<Set<String>>, target as MutableState<Set<String>>, holder as MutableState<Any?>))
                return Unit
            }
            else -> {
                val disposableEffectScope = p as DisposableEffectScope
                val path = (state as MutableState<String?>).value
                // A null or blank path gives no file; for example "  " yields null.
                val file = if (path.isNullOrBlank()) null else File(path)
                val player = source as ExoPlayer?
                var listener: ChannelListener? = null
                // With no player nothing is registered, and a null listener goes to the cleanup.
                if (player != null) {
                    listener = ChannelListener(
                        action as () -> Unit,
                        url as MutableState<Boolean>,
                        extra as () -> Unit,
                        callback as MutableState<Boolean>,
                        handler as () -> Unit,
                        target as MutableState<Boolean>,
                    )
                    player.addListener(listener)
                }
                // The effect's disposal receives the same player and listener attached here, along
                // with the file and context.
                return DisposableCleanup.VideoPlayback(player, listener, file, holder as Context)
            }
        }
    }
}
