/*
 * Delegates to resetSwipeState with the same swipe state, suspending until it returns.
 */
package app.ui.compose

suspend fun resetSwipe(swipe: SwipeAnimationState) {
    resetSwipeState(swipe)
}
