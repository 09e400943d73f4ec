/*
 * Composes one category capsule as a lazy-list item, working directly with the Composer. It skips
 * entirely when the changed bits allow it and the composer is skipping. Otherwise it marks the
 * capsule selected when the category id equals selectedId, and hands it a click handler cached in
 * the composer's remembered slot.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.channelpost.ChannelCategory

internal class ChannelCategoryItem(
    private val category: ChannelCategory,
    private val selectedId: String,
    private val gridIndex: Int,
    private val onClick: (String) -> Unit
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // 0x11 is 17, so a result of 16 means bit 4 is set and bit 0 is clear; only then may the
        // body be skipped.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1992006876,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.ChannelCategoryRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelsNeon.kt:605)"
                )
            }

            val selected = selectedId == category.id
            composer.startReplaceGroup(1511816605)
            // The handler is rebuilt when any of the three inputs changed, or when the slot still
            // holds Composer.Empty on the first run; otherwise the stored lambda is reused.
            val invalid = composer.changed(onClick) or composer.changed(selectedId) or composer.changed(category)
            var clickHandler = composer.rememberedValue()
            if (invalid || clickHandler == Composer.Empty) {
                clickHandler = {
                    onClick(category.id)
                }
                composer.updateRememberedValue(clickHandler)
            }
            @Suppress("UNCHECKED_CAST")
            val onCategoryClick = clickHandler as () -> Unit
            composer.endReplaceGroup()

            categoryCapsule(
                symbol = category.emoji,
                label = category.label,
                hue = category.hue,
                selected = selected,
                count = gridIndex,
                onClick = onCategoryClick,
                composer = composer,
                changed = 0,
                defaults = 0
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
