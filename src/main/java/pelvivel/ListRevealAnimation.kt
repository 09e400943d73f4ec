/*
 * Restarts revealProgress at 0 and animates it to 1 over 650 ms. Only after that does it copy the
 * page's blocks and raw blocks into the two states.
 */
package pelvivel

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

suspend fun ListRevealAnimation(revealProgress: Animatable<Float, AnimationVector1D>, state: RevealedPage, listBlock: MutableState<List<Any?>>, rawBlock: MutableState<ArrayList<Any?>>) {
    revealProgress.snapTo(0f)
    revealProgress.animateTo(1f, tween(650))
    // If the coroutine is cancelled during animateTo, it throws, and neither state receives the
    // new blocks.
    listBlock.value = state.blocks
    rawBlock.value = state.rawBlocks
}
