/*
 * Renders a trust-badge request dialog body as a top-aligned column holding a bold 17 sp heading
 * and, under it, the supplied message at 13 sp in the primary color. It goes through the same
 * steps as the payment content: a skip check, optional tracing, creating or reusing the layout
 * node, writing the key hash and modifier, emitting the two texts and closing the node.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import app.ui.compose.Text__4IGK_g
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.compose.ComposeNodeHelper
import app.theme.AppColors

/**
 * The message is a plain constructor value, not a State, so showing different text needs a new
 * instance.
 */
class TrustRequestContent(val message: String) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, helpers: Int) {
        // The body is skipped only when the flags' low two bits are 2 and the composer allows
        // skipping.
        if ((helpers and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1060644720, helpers, -1, "su.garrotec.ui.screens.TrustRequestDialog.<anonymous> (TrustRequestDialog.kt:70)")
            }
            // Top arrangement adds no spacing, so the message sits directly under the heading.
            val measurePolicy = columnMeasurePolicy(
                Arrangement.Top,
                Alignment.Start,
                composer,
                0
            )
            val compositeKeyHash: Int = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            // An empty Modifier adds no size or padding constraints to the column.
            val modifier: Modifier = composer.materialize(Modifier)
            val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion
            val constructor = ComposeUiNode.Constructor
            // A missing applier stops composition before a node is emitted.
            if (composer.applier == null) {
                invalidApplier()
            }
            // The node is created on first insertion and reused on later passes.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val nodeComposer: Composer = composer
            val setKeyHash =
                ComposeNodeHelper.setMeasurePolicyAndLocals(nodeCompanion, nodeComposer, measurePolicy, nodeComposer, localMap)
            // The key hash is written only on insertion or when it differs from the remembered
            // one.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != compositeKeyHash) {
                ComposeNodeHelper.applyCompositeKeyHash(
                    compositeKeyHash,
                    nodeComposer,
                    compositeKeyHash,
                    setKeyHash
                )
            }
            Updater<ComposeUiNode>(nodeComposer).set(modifier, ComposeUiNode.SetModifier)
            // The heading is set at 17 sp in bold and passes no explicit color, unlike the message
            // text.
            Text__4IGK_g(
                "Заявка на Знак доверия",
                null,
                0L,
                17.sp,
                null,
                FontWeight.Bold,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                199686,
                0,
                131030
            )
            // The caller's message is shown at 13 sp in the primary color.
            Text__4IGK_g(
                this.message,
                null,
                AppColors.getPrimaryState(),
                13.sp,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3072,
                0,
                131058
            )
            // This closes the node opened by startReusableNode once both texts are in it.
            composer.endNode()
            // The trace end runs only while a trace is recorded, which matches the conditional
            // start.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // On a skipped pass the texts emitted earlier stay unchanged.
            composer.skipToGroupEnd()
        }
    }
}
