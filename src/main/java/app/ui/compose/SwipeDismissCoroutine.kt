/*
 * Fires the left action when swipe progress is -70 or lower, or the right action at 70 or higher.
 * The swipe state is reset either way.
 */
package app.ui.compose

internal suspend fun swipeDismissCoroutine(
    swipeState: SwipeAnimationState,
    onSwipeLeft: MessageLongPressAction,
    onSwipeRight: MessageSelectAction
) {
    // Example: progress -85 runs onSwipeLeft, 70 runs onSwipeRight, and 40 runs neither before the
    // reset.
    if (swipeState.progress.floatValue <= -70f) {
        onSwipeLeft.invoke()
    } else if (swipeState.progress.floatValue >= 70f) {
        onSwipeRight.invoke()
    }
    resetSwipeState(swipeState)
}
