package ui.chat

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/**
 * The settle step after a horizontal swipe ends (OverscrollHapticAction launches it): past the
 * threshold ([expanded]) the offset slides out to [travelDistance] on the drag's side and the
 * page index in [indexState] moves on, wrapping at [pageCount]; below it the offset springs back
 * to zero. [skipAnimation] jumps without animating. The same step as [SlideAnimationLambda],
 * which this runs in the caller's coroutine.
 */
suspend fun CoroutineScope.ReactionBar(
    expanded: Boolean,
    fromOffset: Float,
    travelDistance: Float,
    skipAnimation: Boolean,
    pageCount: Int,
    offsetState: MutableFloatState,
    indexState: MutableIntState,
) {
    SlideAnimationLambda(expanded, fromOffset, travelDistance, skipAnimation, pageCount, offsetState, indexState)
        .invoke(this)
}
