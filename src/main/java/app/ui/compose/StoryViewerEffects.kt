package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/**
 * The open story's video follows the viewer: a prepared video plays unless the story is held
 * (paused, the reply field has the keyboard, a reply is being sent or the reactions panel is
 * open). The page's timing is LoadWatchdog, run by the viewer (storyViewer).
 */
@Composable
internal fun StoryViewerContent.StoryViewerEffects() {
    val held = pausedState.value || replyFocusState.value || sendingState.value || expandedState.value
    LaunchedEffect(story.id, pageIndexState.value, held, mediaUrl, videoReadyState.value) {
        if (mediaUrl.isNotBlank()) playingState.value = !held && videoReadyState.value
    }
}

/** A flag state read as "is it raised" (LoadWatchdog's timeout flag). */
fun MutableState<Boolean>.isOpen(): Boolean = value

/**
 * Fills the story page's bar [progress] from where it stands to the end in [durationMillis] for
 * the whole bar; while [paused], [replyFocused], [sending] or [expanded] holds the story, the bar
 * stops and goes on once it is let go.
 */
suspend fun runProgressAnimation(
    progress: Animatable<Float, AnimationVector1D>,
    paused: MutableState<Boolean>,
    replyFocused: MutableState<Boolean>,
    sending: MutableState<Boolean>,
    expanded: MutableState<Boolean>,
    durationMillis: Int,
) {
    val held = { paused.value || replyFocused.value || sending.value || expanded.value }
    while (progress.value < 1f) {
        snapshotFlow { held() }.first { !it }
        val left = ((1f - progress.value) * durationMillis).toInt().coerceAtLeast(0)
        // The step (AnimationCoroutine): the fill (FadeInAnimation3) runs while a
        // watcher (SafetyStateWatcher) cancels it as soon as one of the four states changes.
        @Suppress("UNCHECKED_CAST")
        coroutineScope {
            animationCoroutine(
                progress, left, paused as MutableState<Int?>, replyFocused as MutableState<Int?>,
                sending as MutableState<Int?>, expanded as MutableState<Any?>,
            )
        }
    }
}

/** Turns to the next page of [pages] ([pageIndex]), or after the last one calls [onDone]. */
fun nextOrFinish(pages: List<Any?>, onDone: () -> Unit, pageIndex: MutableState<Int>) {
    if (pageIndex.value < pages.size - 1) pageIndex.value = pageIndex.value + 1 else onDone()
}
