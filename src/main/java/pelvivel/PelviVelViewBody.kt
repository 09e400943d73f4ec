package pelvivel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda

/**
 * The page's nodes in order, each entering with the page's animation (as TransitionView draws its
 * body); a node's actions go to [onAction].
 */
@Composable
fun PelviVelViewBody(spec: PelviVelSpec, theme: PelviVelTheme, onAction: (Any?) -> Unit) {
    // The piece draws them (ComposeLambda kind 1, PelviVelView.kt:112).
    rememberComposableLambda(-1603701632, true, ComposeLambda(spec, theme, onAction, 1))(currentComposer, 6)
}
