/*
 * Draws, only while visible is true, a small box pinned to the top-end corner of the enclosing box
 * with 6 dp padding, holding PulseBars in the palette's accent colour. It is the body lambda a
 * box-content call receives. invoke takes the enclosing BoxScope, the composer and a change mask,
 * and may skip itself. Otherwise it builds the inner layout node by hand, opening it with
 * startReusableNode and closing it with endNode around the bars.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.compose.ComposeNodeHelpers
import app.ui.compose.AppTheme.ChannelPalette

class ChannelPulseStripBarsContent(val visible: Boolean, val style: ChannelPalette) : Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(boxScope: BoxScope, composer: Composer, int: Int) {
        var int = int
        // The two low bits carry whether boxScope changed. When the caller left them at zero, the
        // composer is asked, and 4 (changed) or 2 (unchanged) is or-ed in.
        if ((int and 6) == 0) {
            int = int or (if (composer.changed(boxScope)) 4 else 2)
        }
        // Skips only when the scope is known unchanged, bit 16 is set and bit 1 is clear. Entering
        // with 16 and an unchanged scope gives 18, and 18 and 19 equals 18, so a skipping composer
        // jumps to the group end.
        if ((int and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-476977802, int, -1, "su.garrotec.ui.screens.ChannelPulseStrip.<anonymous>.<anonymous>.<anonymous> (ChannelSectionsUi.kt:209)")
            }
            if (this.visible) {
                val companion = Alignment.Companion
                // align comes from the enclosing BoxScope, so the bars sit in that outer box's
                // top-end corner. TopStart below only places children inside the new box.
                val modifier = with(boxScope) { Modifier.align(companion.TopEnd) }
                val modifier1 = modifier.padding(6.dp)
                val boxWithContentMeasurePolicy = maybeCachedBoxMeasurePolicy(companion.TopStart, false)
                val currentCompositeKeyHash = composer.compoundKeyHash
                val currentCompositionLocalMap = composer.currentCompositionLocalMap
                val modifier2 = composer.materialize(modifier1)
                val constructor = ComposeUiNode.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                // A new node is created only while inserting; on recomposition the existing node
                // is reused.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                // The node updater works directly on the same composer.
                val composer1 = composer
                val function = ComposeNodeHelpers.composeNodeSetup(ComposeUiNode.Companion, composer1, boxWithContentMeasurePolicy, composer1, currentCompositionLocalMap)
                // The key hash is written only on first insertion or when the remembered hash
                // differs from the current one.
                if (composer1.inserting || composer1.rememberedValue() != Integer.valueOf(currentCompositeKeyHash)) {
                    ComposeNodeHelpers.composeKeyHashUpdate(currentCompositeKeyHash, composer1, currentCompositeKeyHash, function)
                }
                Updater<ComposeUiNode>(composer1).set(modifier2, ComposeUiNode.SetModifier)
                val instance = BoxScopeInstance
                PulseBars(this.style.accent, 7, composer, 48)
                // Closes the node opened by startReusableNode. Both calls sit inside the visible
                // branch, so they always pair.
                composer.endNode()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
