/*
 * Supplies the per-state content of an animated card stack: isExpanded picks between laying the
 * items out as a spread and stacking them as a deck, with the same spacing, header and content
 * slots passed to both.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import ui.chat.IntStateUpdater
import su.garrotec.viewmodel.Message

class MediaCardStackContent(
    private val items: List<Message>,
    private val itemSpacing: Float,
    private val header: ComposableLambda,
    private val content: ComposableLambda,
    private val label: String,
    private val selectedIndex: MutableIntState
) : Function4<AnimatedContentScope, Boolean, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, isExpanded: Boolean, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(-518373494, changed, -1, "su.garrotec.ui.screens.MediaCardStack.<anonymous>.<anonymous> (ChatMediaCardStack.kt:105)")
        }
        if (isExpanded) {
            MediaCardStack.albumSpread(items, itemSpacing, header, content, composer, 0)
        } else {
            // Reading selectedIndex.intValue here ties this content to that state, so a change of
            // index recomposes the deck; an updater built on the same state is handed in alongside
            // it.
            MediaCardStack.albumDeck(
                label,
                items,
                selectedIndex.intValue,
                itemSpacing,
                IntStateUpdater(selectedIndex, 1),
                header,
                content,
                composer,
                0
            )
        }
        // Closes the trace section only when one is active, matching the start above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
