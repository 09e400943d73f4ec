@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function3
import su.garrotec.viewmodel.ChannelRoomMessage
import app.camera.usecase.DrawUtils
import app.ui.compose.AppTheme
import app.util.TextJoin

/**
 * Content lambda of an animated visibility block that shows the message being replied to, with an
 * accent bar, title, preview text and a close button.
 */
class RoomMessageItem(
    private val channel: AppTheme.ChannelPalette,
    private val messageState: MutableState<ChannelRoomMessage?>,
    private val onClose: () -> Unit
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(p1: AnimatedVisibilityScope, composer: Composer, p3: Int) {
        if (isTraceInProgress()) {
            // The trace key and source label identify this group in composition traces and must
            // stay paired with the traceEventEnd calls.
            traceEventStart(-322221354, p3, -1, "su.garrotec.ui.screens.RoomComposer.<anonymous>.<anonymous> (ChannelRoomDialog.kt:988)")
        }
        val value = messageState.value
        // With no message selected nothing is emitted, and the trace section opened above is still
        // closed before returning.
        if (value == null) {
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        val radius = 16.dp
        // The inner clip shapes the translucent fill and the outer call adds a 1 dp border on the
        // same 16 dp radius, so fill and border share one outline.
        val rowModifier = DrawUtils.ComposeUtils.clipRoundedRectWithBorder(
            radius,
            DrawUtils.ComposeUtils.clipRoundedRect(Modifier.fillMaxWidth().padding(bottom = 8.dp), radius)
                .background(Color.White.copy(alpha = 0.06f)),
            1.dp,
            channel.accent.copy(alpha = 0.35f)
        ).padding(start = 12.dp, top = 6.dp, end = 4.dp, bottom = 6.dp)

        // Row: accent bar, reply preview column and close button.
        val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
        val rowKeyHash = composer.compoundKeyHash
        val rowLocals = composer.currentCompositionLocalMap
        val rowMaterialized = composer.materialize(rowModifier)
        // Layout nodes can only be emitted into a UI applier; any other applier is rejected before
        // a node is created.
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        composer.startReusableNode()
        // On first composition a new layout node is created; on recomposition the existing node is
        // reused and only changed properties are updated.
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        val rowUpdater = composer
        Updater<ComposeUiNode>(rowUpdater).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(rowUpdater).set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
        val setRowKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written to the node only when inserting or when it changed, avoiding
        // redundant updates on recomposition.
        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
            composer.updateRememberedValue(rowKeyHash)
            composer.apply(rowKeyHash, setRowKeyHash)
        }
        Updater<ComposeUiNode>(rowUpdater).set(rowMaterialized, ComposeUiNode.SetModifier)

        Box(
            DrawUtils.ComposeUtils.clipRoundedRect(Modifier.width(3.dp).height(34.dp), 2.dp)
                .background(channel.accent),
            composer,
            0
        )
        // Presumably a 10 dp horizontal spacer between the accent bar and the text column.
        androidx.compose.foundation.b_2.v(10f, Modifier, composer, 6)

        // Weight 1 lets the text column take the width left after the bar, spacer and close
        // button, so long text is ellipsized instead of pushing the button out.
        val columnModifier = with(RowScopeInstance) { Modifier.weight(1.0f) }
        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        val columnKeyHash = composer.compoundKeyHash
        val columnLocals = composer.currentCompositionLocalMap
        val columnMaterialized = composer.materialize(columnModifier)
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        val columnUpdater = composer
        Updater<ComposeUiNode>(columnUpdater).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(columnUpdater).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
        val setColumnKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
            composer.updateRememberedValue(columnKeyHash)
            composer.apply(columnKeyHash, setColumnKeyHash)
        }
        Updater<ComposeUiNode>(columnUpdater).set(columnMaterialized, ComposeUiNode.SetModifier)

        // Replies to one's own message get a fixed title; otherwise the author's name follows the
        // prefix.
        val replyTitle = if (value.isMine) "Ответ себе" else TextJoin.concat("Ответ: ", value.authorName)
        Text(
            replyTitle, null, channel.accent, 13.sp, null, FontWeight.Bold, null, 0L, null, null, 0L,
            TextOverflow.Ellipsis, false, 1, 0, null, null, composer, 199680, 3120, 120786
        )
        Text(
            ReplyPreview.previewText(value.text, value.kind), null, Color.White.copy(alpha = 0.7f), 13.sp,
            null, null, null, 0L, null, null, 0L, TextOverflow.Ellipsis, false, 1, 0, null, null, composer,
            3456, 3120, 120818
        )
        // Closes the column node; the next endNode closes the row, so the nesting order must match
        // the startReusableNode calls.
        composer.endNode()

        IconButton(onClose, null, false, null, null, RoomComposerIcons.closeIcon, composer, 196608, 30)
        composer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
