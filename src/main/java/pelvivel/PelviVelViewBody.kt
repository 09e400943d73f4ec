package pelvivel

import androidx.compose.runtime.Composable

/**
 * The page's nodes in order, each entering with the page's animation (as TransitionView draws its
 * body); a node's actions go to [onAction].
 */
@Composable
fun PelviVelViewBody(spec: PelviVelSpec, theme: PelviVelTheme, onAction: (Any?) -> Unit) {
    spec.body.forEachIndexed { index, node ->
        PelviVelView.Entering(index, spec.enter) { PelviVelView.PelviVelNodeView(node, theme, { action -> onAction(action) }) }
    }
}
