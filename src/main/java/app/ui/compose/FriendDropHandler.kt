/*
 * Builds a dialog header by hand. It is a vertically centred row holding a robot icon in the
 * primary palette colour, an 8 dp gap, and a column with a fixed bold white heading above the
 * chat's title. invoke receives the composer and a change mask and may skip itself. Otherwise it
 * opens the row node, emits the icon and spacer, opens the column node inside it and emits both
 * texts. It then closes the column and the row in that order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.ComposeNodeHelpers
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.ChannelGroupChat

class FriendDropHandler(val chat: ChannelGroupChat) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, int: Int) {
        // With no parameters to compare, only bits 0 and 1 matter. Mask 2 (bit 1 set, bit 0 clear)
        // lets a skipping composer skip; masks 0 and 3 always draw.
        if ((int and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1313535759, int, -1, "su.garrotec.ui.screens.ChannelRoomBotsDialog.<anonymous> (ChannelRoomBotsDialog.kt:72)")
            }
            val companion = Alignment.Companion
            val centerVertically = companion.CenterVertically
            val modifier: Modifier = Modifier
            val arrangement = Arrangement
            // CenterVertically lines the icon up with the middle of the two-line column.
            val rowPolicy = rowMeasurePolicy(arrangement.Start, centerVertically, composer, 48)
            val currentCompositeKeyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val modifier1 = composer.materialize(modifier)
            val constructor = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // The first composition creates the row node; later ones reuse it in place.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            // The node updater works directly on the same composer.
            val composer1 = composer
            val setKeyHash = ComposeNodeHelpers.composeNodeSetup(ComposeUiNode.Companion, composer1, rowPolicy, composer1, currentCompositionLocalMap)
            // The key hash is written on insertion, or whenever the remembered one no longer
            // matches.
            if (composer1.inserting || composer1.rememberedValue() != Integer.valueOf(currentCompositeKeyHash)) {
                ComposeNodeHelpers.composeKeyHashUpdate(currentCompositeKeyHash, composer1, currentCompositeKeyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer1).set(modifier1, ComposeUiNode.SetModifier)
            val instance = RowScopeInstance
            val smartToy = Icons.Default.SmartToy
            val c = Palette.primaryState
            composer.emit { Icon(smartToy, null, modifier.size(22.dp), c) }
            // The spacer is a plain child of the row, between the icon and the column.
            Spacer(modifier.width(8.dp), composer, 6)
            // Top arrangement with Start alignment stacks the heading above the title, both
            // aligned to the start edge.
            val columnPolicy = columnMeasurePolicy(arrangement.Top, companion.Start, composer, 0)
            val currentCompositeKeyHash1 = composer.compoundKeyHash
            val currentCompositionLocalMap1 = composer.currentCompositionLocalMap
            val modifier2 = composer.materialize(modifier)
            val constructor1 = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            // This node is opened while the row is still open, which makes the column a child of
            // the row.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor1)
            } else {
                composer.useNode()
            }
            val composer2 = composer
            val setKeyHash1 = ComposeNodeHelpers.composeNodeSetup(ComposeUiNode.Companion, composer2, columnPolicy, composer2, currentCompositionLocalMap1)
            if (composer2.inserting || composer2.rememberedValue() != Integer.valueOf(currentCompositeKeyHash1)) {
                ComposeNodeHelpers.composeKeyHashUpdate(currentCompositeKeyHash1, composer2, currentCompositeKeyHash1, setKeyHash1)
            }
            Updater<ComposeUiNode>(composer2).set(modifier2, ComposeUiNode.SetModifier)
            val instance1 = ColumnScopeInstance
            composer.emit { Text("Боты комнаты", color = Color.White, fontWeight = FontWeight.Bold) }
            // The title is cut to one line and ends in an ellipsis when it does not fit. It uses
            // an 11 sp size, unlike the heading.
            composer.emit { Text(chat.title, color = Palette.accentLilac, fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) }
            // Closes the column first, then the row on the next line. Swapping them or dropping
            // one would leave the node tree unbalanced.
            composer.endNode()
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
