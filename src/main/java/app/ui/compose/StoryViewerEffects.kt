package app.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** How long a photo or text page of a story stays up before the next one. */
const val STORY_PAGE_MILLIS = 6000

/**
 * The timing of the open story: each new page starts with an empty bar (its video not yet
 * prepared, its error cleared); a photo or text page fills its bar in [STORY_PAGE_MILLIS] and
 * then turns to the next page, or closes the viewer ([StoryViewerContent.onTap]) after the last.
 * A video page turns when its video ends (the player's completion listener) and pauses while
 * the story is held. The story is held while it is paused, the reply field has the keyboard, a
 * reply is being sent or the reactions panel is open; the bar then goes on from where it stopped.
 */
@Composable
internal fun StoryViewerContent.StoryViewerEffects() {
    val page = pageIndexState.value
    val pages = maxOf(storyItems.size, 1)
    // The page the bar and the video flags belong to; a different one resets them first.
    val shownPage = remember { mutableStateOf("") }
    val held = pausedState.value || replyFocusState.value || sendingState.value || expandedState.value
    LaunchedEffect(story.id, page, held, mediaUrl) {
        val key = story.id + "#" + page
        if (shownPage.value != key) {
            progressAnim.snapTo(0f)
            videoReadyState.value = false
            loadedState.value = false
            hiddenState.value = false
            shownPage.value = key
        }
        if (mediaUrl.isNotBlank()) {
            // A prepared video plays unless the story is held.
            playingState.value = !held && videoReadyState.value
            return@LaunchedEffect
        }
        if (held) {
            progressAnim.stop()
            return@LaunchedEffect
        }
        val left = ((1f - progressAnim.value) * STORY_PAGE_MILLIS).toInt().coerceAtLeast(0)
        progressAnim.animateTo(1f, tween(left, easing = LinearEasing))
        if (page < pages - 1) pageIndexState.value = page + 1 else onTap()
    }
}
