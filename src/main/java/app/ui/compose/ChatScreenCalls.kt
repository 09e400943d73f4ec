package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.TextUnit
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MusicComment

/*
 * The chat screen's calls spelled the way its compiled pieces make them: every argument given,
 * then the composer and the "changed"/"default" masks (see ExplicitComposerCalls.kt).
 */

/** The swipe container of one chat message row, called with an explicit composer. */
fun SwipeableMessageContainer(
    isOutgoing: Boolean,
    swipeState: SwipeAnimationState,
    onReply: () -> Unit,
    onDelete: () -> Unit,
    content: Any,
    composer: Composer,
    changed: Int,
) {
    @Suppress("UNCHECKED_CAST")
    val body = content as (Composer, Int) -> Unit
    // Its restart lambda is DialogContent (the row's content is a ComposableLambda here).
    composer.restartable(-1553146019, DialogContent(isOutgoing, swipeState, onReply, onDelete, content as androidx.compose.runtime.internal.ComposableLambda, 0, 0) as (Composer, Int) -> Unit) {
        SwipeableMessageContainer(isOutgoing, swipeState, onReply, onDelete) { body(androidx.compose.runtime.currentComposer, 1) }
    }
}

/**
 * The swipe gesture of one message row as the block its row hands to pointerInput: the
 * horizontal drag that reveals reply and delete ([SwipeGestureCoroutine]). The last argument is
 * a default slot of the compiled call.
 */
@Suppress("UNCHECKED_CAST")
fun SwipeGestureCoroutine(
    threshold: Float,
    swipeState: SwipeAnimationState,
    scope: CoroutineScope,
    message: Message,
    haptic: HapticFeedback,
    offsetState: MutableState<*>,
    visibleState: MutableState<*>,
    unused: Any?,
): suspend PointerInputScope.() -> Unit = {
    SwipeGestureCoroutine(threshold, swipeState, scope, message, haptic, offsetState as MutableState<Any>, visibleState as MutableState<Any>)
}

/**
 * [MusicBubble] for the message rows, called with an explicit composer (Java: BubbleContent.musicBubble).
 * The row hands a comment sender ([ViewModelContent] kind 3) and, in the seek slot, the view model's
 * prepareMusicPlaybackFile reference, which the card plays its file by.
 */
@Suppress("UNCHECKED_CAST")
fun musicBubbleCall(
    music: MusicMessage,
    isMine: Boolean,
    comments: List<MusicComment>,
    reactionCounts: Map<String, Int>,
    myReaction: String?,
    onLike: Function1<*, *>,
    onReaction: Function2<*, *, *>?,
    showTime: Boolean,
    onComment: Function2<*, *, *>?,
    onOpenPlayer: Function0<*>?,
    onSeek: Function1<*, *>,
    playback: String?,
    modifier: Modifier?,
    senderName: String,
    senderColor: String,
    skipThrow: Boolean,
    prepared: Boolean,
    composer: Composer,
) {
    composer.emit {
        MusicBubble(
            music, isMine, comments, reactionCounts, myReaction, onLike as (String) -> Unit,
            onReaction as ((String, String) -> Unit)?, showTime,
            (onComment as? ViewModelContent)?.let { it::comment } ?: onComment as ((String, String) -> Unit)?,
            onOpenPlayer as (() -> Unit)?, onSeek, playback, modifier ?: Modifier, senderName, senderColor,
            skipThrow, prepared,
        )
    }
}

/** The peer's avatar circle in a message row, called with an explicit composer. */
fun ProfileComponents.mediaAvatarCircle(
    viewModel: GarrotecViewModel,
    mediaId: String,
    fallbackText: String,
    modifier: Modifier,
    textSize: TextUnit,
    composer: Composer,
    changed: Int,
) {
    composer.emit { mediaAvatarCircle(viewModel, mediaId, fallbackText, modifier, textSize) }
}

/** The quick reaction row of the message menu, called with an explicit composer; no reaction yet reads as "". */
fun MessageContent.Companion.quickReactionRow(
    modifier: Modifier,
    current: String?,
    onPick: (String) -> Unit,
    composer: Composer,
    changed: Int,
) {
    composer.emit { quickReactionRow(modifier, current ?: "", onPick) }
}
