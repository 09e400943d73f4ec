/*
 * Packs four separate screen callbacks into one one-argument function, and the kind set by each
 * constructor picks the behaviour. Kind 0 fills a lazy list with invites plus a footer, and kind 1
 * attaches a progress listener to an ExoPlayer inside a disposable effect. Kind 2 submits a friend
 * invite from entered text, and kind 3 turns a tap offset into a seek or a playback toggle. Every
 * constructor stores its arguments in the same ten generic fields, and invoke casts them back to
 * the types its branch needs. The invoke argument must match the kind: a LazyListScope, a
 * DisposableEffectScope, a String or an Offset.
 */
package app.ui.compose

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ClipboardManager
import androidx.media3.exoplayer.ExoPlayer
import app.invite.InviteStore
import app.media2.MediaPlaybackUtil
import app.ui.compose.MediaCleanup as PlayerListenerRelease
import app.ui.compose.VideoPlayerListener as PlayerProgressListener
import app.util.submitFriendInvite
import kotlinx.coroutines.CoroutineScope as E_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * The fields have no fixed meaning: each constructor assigns them in its own mapping, and the
 * matching invoke branch must cast them in exactly that mapping, or a ClassCastException follows
 * at call time.
 */
class ScreenActions : Function1<Any?, Any?> {
    /**
     * Only the constructors set this, to 0, 1, 2 or 3; invoke's last branch takes every value
     * other than 0 to 2.
     */
    val kind: Int
    val primaryState: MutableState<*>
    val subject: Any?
    val holder: Any?
    val contextRef: Any?
    val scopeRef: Any?
    val ownerRef: Any?
    val secondaryState: MutableState<*>
    val target: Any?
    val thirdState: MutableState<*>
    val fourthState: MutableState<*>

    /**
     * Kind 0 builds the invite list; itemsState becomes primaryState and must hold a List when
     * invoke runs.
     */
    constructor(
        context: Context,
        itemsState: MutableState<*>,
        tokenError: MutableState<*>,
        deviceApproved: MutableState<*>,
        showNsfw: MutableState<*>,
        showNsfwWarning: MutableState<*>,
        clipboardManager: ClipboardManager,
        inviteStore: InviteStore,
        composableScope: E_2,
        application: GarrotecApplication
    ) {
        this.kind = 0
        this.primaryState = itemsState
        this.subject = inviteStore
        this.holder = clipboardManager
        this.contextRef = context
        this.scopeRef = composableScope
        this.ownerRef = application
        this.secondaryState = tokenError
        this.target = deviceApproved
        this.thirdState = showNsfw
        this.fourthState = showNsfwWarning
    }

    /**
     * Kind 2 submits a friend invite; onDone is kept in contextRef and later cast to a no-argument
     * function.
     */
    constructor(
        showNsfw: MutableState<*>,
        resultState: MutableState<*>,
        audioDuration: MutableState<*>,
        audioProgress: MutableState<*>,
        showServerDialog: MutableState<*>,
        snackbarHostState: MutableState<*>,
        onDone: Function0<*>,
        scope: E_2,
        application: GarrotecApplication,
        viewModel: GarrotecViewModel
    ) {
        this.kind = 2
        this.primaryState = showNsfw
        this.secondaryState = resultState
        this.subject = viewModel
        this.scopeRef = scope
        this.target = audioDuration
        this.thirdState = audioProgress
        this.ownerRef = application
        this.fourthState = showServerDialog
        this.holder = snackbarHostState
        this.contextRef = onDone
    }

    /**
     * Kind 1 sets up the player listener; playerState must hold an ExoPlayer or null.
     */
    constructor(
        playerState: MutableState<*>,
        message: Message,
        isSeeking: MutableState<*>,
        audioSeekPosition: MutableLongState,
        audioDuration: MutableLongState,
        audioProgress: MutableState<*>,
        showServerDialog: MutableState<*>,
        showSeekBar: MutableState<*>,
        showPlaybackSpeedButton: MutableState<*>,
        audioPlaybackSpeed: MutableState<*>
    ) {
        this.kind = 1
        this.primaryState = playerState
        this.subject = message
        this.secondaryState = isSeeking
        this.holder = audioSeekPosition
        this.contextRef = audioDuration
        this.target = audioProgress
        this.thirdState = showServerDialog
        this.fourthState = showSeekBar
        this.scopeRef = showPlaybackSpeedButton
        this.ownerRef = audioPlaybackSpeed
    }

    /**
     * Kind 3 handles taps; the pointer scope supplies the width that turns a tap into a fraction,
     * and playerState is read as a MediaPlayer, not an ExoPlayer.
     */
    constructor(
        pointerScope: PointerInputScope,
        durationState: MutableIntState,
        statusState: MutableIntState,
        playerState: MutableState<*>,
        message: Message,
        progressState: MutableFloatState,
        composableScope: E_2,
        onToggle: Function2<*, *, *>?,
        isSeeking: MutableState<*>,
        context: Context
    ) {
        this.kind = 3
        this.target = pointerScope
        this.thirdState = durationState
        this.fourthState = statusState
        this.primaryState = playerState
        this.subject = message
        this.holder = progressState
        this.scopeRef = composableScope
        this.ownerRef = onToggle
        this.secondaryState = isSeeking
        this.contextRef = context
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Kinds 0, 2 and 3 return Unit, while kind 1 returns the value from call.NoopDisposable()
        // or PlayerListenerRelease.
        return when (this.kind) {
            0 -> {
                val lazyColumn = p1 as LazyListScope
                val items = primaryState.value as List<*>
                val size = items.size
                val keyInvoker = IndexedItemInvoker(ItemKeyLambda(11), items, 17)
                val typeInvoker = IndexedItemInvoker(ItemTypeLambda.INVITES, items, 18)
                // Each index gets its key and content type from the two invokers, and its content
                // is an InviteItemContent built from all stored fields; primaryState is passed
                // both through the items list and as the state itself.
                lazyColumn.items(
                    size,
                    keyInvoker as (Int) -> Any,
                    typeInvoker,
                    { index: Int ->
                        InviteItemContent(
                            items,
                            subject as InviteStore,
                            holder as ClipboardManager,
                            contextRef as Context,
                            scopeRef as E_2,
                            ownerRef as GarrotecApplication,
                            secondaryState,
                            target as MutableState<*>,
                            thirdState,
                            fourthState,
                            primaryState
                        ).invoke(this, index, androidx.compose.runtime.currentComposer, 0)
                    }
                )
                // The footer is added after the invites, so it comes last in the list, even when
                // the list is empty.
                lazyColumn.item(content = ListFooter.content)
                Unit
            }
            1 -> {
                val effectScope = p1 as DisposableEffectScope
                // A null player yields a no-op disposable instead of a listener.
                val player = primaryState.value as ExoPlayer?
                if (player == null) {
                    call.NoopDisposable()
                } else {
                    val message = subject as Message
                    // The listener gets the player, the message and nine stored states. It is
                    // attached before the release object is built, and that object, holding the
                    // same player, listener, effect scope and message, is what invoke returns.
                    val listener = PlayerProgressListener(
                        player,
                        message,
                        secondaryState as MutableState<Boolean>,
                        holder as MutableLongState,
                        contextRef as MutableLongState,
                        target as MutableState<Boolean>,
                        thirdState as MutableState<Boolean>,
                        fourthState as MutableState<Boolean>,
                        scopeRef as MutableState<Float?>,
                        ownerRef as MutableState<Boolean>
                    )
                    (player as ExoPlayer).addListener(listener)
                    PlayerListenerRelease(player, listener, effectScope, message)
                }
            }
            2 -> {
                // Order matters: the flag goes false and the trimmed text is stored before
                // submitFriendInvite receives that same state; for example, "  abc " is stored as
                // "abc".
                val input = p1 as String
                (primaryState as MutableState<Boolean>).value = false
                (secondaryState as MutableState<String>).value = input.trim()
                submitFriendInvite(
                    subject as GarrotecViewModel,
                    scopeRef as E_2,
                    secondaryState,
                    target as MutableState<String?>,
                    thirdState as MutableState<Boolean>,
                    ownerRef as GarrotecApplication,
                    fourthState as MutableState<Pair<String, String>?>,
                    holder as MutableState<Boolean>,
                    contextRef as () -> Unit
                )
                Unit
            }
            else -> {
                // Доля ширины элемента под касанием, от 0 до 1
                val offset = p1 as Offset
                // The tap fraction across the width is clamped to 0..1: with a width of 200, x =
                // 50 gives 0.25, x = -10 gives 0 and x = 250 gives 1.
                val ff = (offset.x / (target as PointerInputScope).size.width).coerceIn(0f, 1f)
                val duration = thirdState as MutableIntState
                val status = fourthState as MutableIntState
                val message = subject as Message
                val progress = holder as MutableFloatState
                // Seeking needs a positive duration and a non-zero status; otherwise the tap
                // toggles playback.
                if (duration.intValue > 0 && status.intValue != 0) {
                    // The result is truncated toward zero: a duration of 60000 at fraction 0.25
                    // gives 15000, and at 0.999 it gives 59940.
                    val newPos = (duration.intValue * ff).toInt()
                    val mediaPlayer = primaryState.value as MediaPlayer?
                    if (mediaPlayer != null) {
                        // Any Throwable from seekTo is swallowed, so the progress update below
                        // still runs.
                        try { mediaPlayer.seekTo(newPos) } catch (_: Throwable) {}
                    } else {
                        // Своего плеера нет — перематываем общий, если он играет или на паузе для этого сообщения
                        val currentId = message.id
                        // Without a message-local player, the shared player is moved only when
                        // MediaPlaybackUtil reports it playing or paused for this message's id.
                        if (MediaPlaybackUtil.isPlayingFor(currentId) ||
                            MediaPlaybackUtil.isPausedFor(currentId)) {
                            MediaPlaybackUtil.player?.seekTo(newPos)
                        }
                    }
                    // Progress is set to the tap fraction even when no player was moved.
                    progress.floatValue = ff
                } else {
                    // Иначе переключаем воспроизведение
                    togglePlayback(
                        message,
                        primaryState as MutableState<MediaPlayer?>,
                        scopeRef as E_2,
                        ownerRef as (suspend (String) -> ByteArray?)?,
                        secondaryState as MutableState<java.io.File?>,
                        contextRef as Context,
                        status,
                        progress,
                        duration
                    )
                }
                Unit
            }
        }
    }
}
