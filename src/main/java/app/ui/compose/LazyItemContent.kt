/*
 * Supplies one lazy-list item's content, picking between two chip layouts by kind. Each branch
 * either skips its group or, inside an optional trace section, derives a selected flag from text,
 * remembers a FormatToolAction wrapping onClick, and hands both to a chip composable.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import keyboard.ui.FormatToolAction

class LazyItemContent(
    private val kind: Int,
    private val text: String,
    private val onClick: Function1<Any?, Unit>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, composer: Composer, p3: Int) {
        // Kind 0 takes the first branch, and every other value takes the second.
        when (this.kind) {
            // When the change bits in p3 and composer.skipping both allow it, the whole item is
            // skipped and no chip is recomposed.
            0 -> if ((p3 and 17) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(149978611, p3, -1, "su.garrotec.ui.screens.ChannelCategoryRow.<anonymous>.<anonymous>.<anonymous> (ChannelsNeon.kt:602)")
                }
                // Empty text selects this chip: "" gives true, while " " gives false.
                val zIsEmpty = this.text.isEmpty()
                composer.startReplaceGroup(408167336)
                val w = this.onClick
                // The action is rebuilt only when onClick changed or nothing is stored yet, so
                // recompositions with the same callback reuse one instance.
                val iChanged = composer.changed(w)
                var o3 = composer.rememberedValue()
                if (iChanged || o3 == Composer.Empty) {
                    o3 = FormatToolAction(w, 9)
                    composer.updateRememberedValue(o3)
                }
                val onSelect = o3 as Function0<Unit>
                composer.endReplaceGroup()
                categoryCapsule("\uD83C\uDF0C", "Все", 230, zIsEmpty, 0, onSelect, composer, 438, 16)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> if ((p3 and 17) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(-1639085911, p3, -1, "su.garrotec.ui.screens.StickerPackTabs.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:3239)")
                }
                // Here whitespace also counts as empty, so " " gives true.
                val zIsBlank = this.text.isBlank()
                composer.startReplaceGroup(260457247)
                val w2 = this.onClick
                val iChanged2 = composer.changed(w2)
                var o32 = composer.rememberedValue()
                if (iChanged2 || o32 == Composer.Empty) {
                    o32 = FormatToolAction(w2, 13)
                    composer.updateRememberedValue(o32)
                }
                val onSelect2 = o32 as Function0<Unit>
                composer.endReplaceGroup()
                // The chip receives the blank flag and the remembered action.
                composer.emit { MessageContent.StickerPackChip("Мои", zIsBlank, onSelect2) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }
}
