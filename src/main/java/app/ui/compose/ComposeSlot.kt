/*
 * Adapts one four-argument function to two composable bodies picked by kind. Kind 0 draws the
 * story upload item at a given index from a list held in state, with a remove callback. Any other
 * kind draws either a burned pill or a burning card driven by an animated value. The state field
 * is cast differently in each branch, so kind 0 must come with a MutableState of the item list and
 * other kinds with an Animatable whose value is a Number.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import su.garrotec.viewmodel.StoryUploadItem

class ComposeSlot(
    val state: Any?,
    val kind: Int
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any? {
        // In this branch p1 to p4 must be a LazyItemScope, an Int index, a Composer and an Int
        // flag mask; any other type makes the cast throw ClassCastException.
        if (kind == 0) {
            val scope = p1 as LazyItemScope
            val index = p2 as Int
            val composer = p3 as Composer
            val changed = p4 as Int
            var mask = changed
            // When neither bit of 0x30 is set, the mask gets 32 if the composer reports a new
            // index and 16 if not. For example, changed = 0 with a new index gives mask 32, so the
            // skip test below fails and indexChanged is true.
            if ((changed and 0x30) == 0) {
                mask = changed or (if (composer.changed(index)) 32 else 16)
            }
            if ((mask and 0x91) == 144 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        298136118,
                        mask,
                        -1,
                        "su.garrotec.ui.screens.CreateStoryDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecStoryScreens.kt:1682)"
                    )
                }
                @Suppress("UNCHECKED_CAST")
                val cache = state as MutableState<List<StoryUploadItem>>
                // The index must be inside the current list, or List.get throws
                // IndexOutOfBoundsException.
                val key = cache.value[index]
                composer.startReplaceGroup(2020998870)
                val indexChanged = (mask and 0x70) == 32
                var remembered = composer.rememberedValue()
                // The remove callback is rebuilt only when the index is flagged as changed or
                // nothing is stored yet, so a stable index keeps the same lambda across
                // recompositions.
                if (indexChanged || remembered == Composer.Empty) {
                    remembered = RemoveItemAction(cache, index, 1)
                    composer.updateRememberedValue(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val onRemove = remembered as () -> Unit
                composer.endReplaceGroup()
                storyMediaPreview(key, onRemove, composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            return Unit
        } else {
            // In this branch p1 is ignored, p2 must be a Boolean and p4 is passed only to tracing.
            val visible = p2 as Boolean
            val composer = p3 as Composer
            val changed = p4 as Int
            if (isTraceInProgress()) {
                traceEventStart(
                    -1398232287,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.ViewOnceBurnedBubble.<anonymous>.<anonymous> (ViewOnceBurn.kt:91)"
                )
            }
            // Each branch opens a replace group with its own key, so flipping visible swaps the
            // subtree; both paths share the endReplaceGroup call below.
            if (visible) {
                composer.startReplaceGroup(-1810397268)
                burnedPill(composer, 0)
            } else {
                composer.startReplaceGroup(-1810396677)
                burningCard(((state as Animatable<*, *>).value as Number).toFloat(), composer, 0)
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return Unit
        }
    }
}
