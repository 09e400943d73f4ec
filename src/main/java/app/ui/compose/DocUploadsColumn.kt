/*
 * Lays out one row per upload in a column with 14 dp side padding, 6 dp top and bottom padding and
 * 8 dp between rows, aligned to the start. The column node is built by hand. Policy, key and
 * locals come first, then the node is created or reused and its policy, key and modifier are set,
 * and the rows are composed last. There is no skip check, so every invocation composes all rows.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.compose.ComposeNodeHelper
import app.io.DocTransfer

/** Колонка со списком загрузок. */
class DocUploadsColumn(
    @JvmField val modifier: Modifier,
    @JvmField val uploads: ArrayList<DocTransfer>
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, intValue: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                -94970737,
                intValue,
                -1,
                "su.garrotec.ui.screens.DocUploadsPanel.<anonymous> (DocTransferUi.kt:326)"
            )
        }
        val paddedModifier = modifier.padding(horizontal = 14.dp, vertical = 6.dp)
        val columnMeasurePolicy = columnMeasurePolicy(
            Arrangement.spacedBy(8.dp),
            Alignment.Start,
            composer,
            6
        )
        val keyHash = composer.compoundKeyHash
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val modifierMaterializeModifier = composer.materialize(
            paddedModifier
        )
        val nodeCompanion = ComposeUiNode.Companion
        val constructor = nodeCompanion.Constructor
        if (composer.applier == null) invalidApplier()
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(constructor) else composer.useNode()
        val nodeComposer = composer
        val setKeyHash = ComposeNodeHelper.setComposeNode(
            nodeCompanion,
            nodeComposer,
            columnMeasurePolicy,
            nodeComposer,
            currentCompositionLocalMap
        )
        if (nodeComposer.inserting || nodeComposer.rememberedValue() != keyHash) {
            ComposeNodeHelper.reconcileCompositeKey(
                keyHash,
                nodeComposer,
                keyHash,
                setKeyHash
            )
        }
        Updater<ComposeUiNode>(nodeComposer).set(modifierMaterializeModifier, nodeCompanion.SetModifier)
        val columnScopeInstance = ColumnScopeInstance
        // A replace group wraps the loop, so rows added or removed between passes are handled as
        // one group.
        composer.startReplaceGroup(-616963133)
        // Rows follow the list's order, and an empty list leaves an empty column. The list must
        // not change while this loop runs, or its iterator may throw
        // ConcurrentModificationException.
        for (upload in uploads) {
            // Each row gets change bits 0, leaving UploadRow to compare its own arguments when
            // deciding whether to skip.
            DocUploadViews.UploadRow(upload, null, composer, 0)
        }
        // The trace is ended only when ComposeNodeHelper.finishComposable returns true.
        if (ComposeNodeHelper.finishComposable(composer)) {
            traceEventEnd()
        }
    }
}
