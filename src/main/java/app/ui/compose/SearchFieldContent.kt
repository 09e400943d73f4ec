/*
 * Draws a top-start aligned box that shows a dimmed caption hint while the search text is empty,
 * then places the supplied inner content inside it. invoke first folds the inner lambda's change
 * state into the changed flags. It skips the whole group when nothing changed and the composer
 * allows skipping. Otherwise it emits the box node, applies its measure policy, key hash and
 * modifier, and finally runs the inner content. The hint group reads searchText.value, so a change
 * to that state recomposes this content.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose
import app.ui.compose.Layouts.ComposeHelpers

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.runtime.traceEventEnd
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.sp

import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.materialize

class SearchFieldContent(
    private val searchText: MutableState<String>,
    private val mediaType: String,
) : Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit> {

    override fun invoke(inner: Function2<Composer, Int, Unit>, composer: Composer, changed: Int) {
        var changedValue = changed
        if ((changedValue and 6) == 0) {
            // When the caller's flags say nothing about the inner lambda, this records 4 if the
            // composer sees a new instance and 2 if it is unchanged; for example, changed 0 with
            // the same lambda becomes 2.
            changedValue = changedValue or (if (composer.changedInstance(inner)) 4 else 2)
        }
        // Skipping needs the masked bits to equal 18, that is bits 16 and 2 set and bit 1 clear,
        // so the 4 set for a new lambda never qualifies.
        if ((changedValue and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1711639296,
                    changedValue,
                    -1,
                    "su.garrotec.ui.screens.MediaQueueSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecMediaDialogs.kt:474)",
                )
            }
            val modifierFillMaxWidth = Modifier.Companion
            val boxAlignmentTopStart: Alignment = Alignment.Companion.TopStart
            val boxMeasurePolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(boxAlignmentTopStart, false)
            val compositionHash = composer.compoundKeyHash
            val compositionLocalMap = composer.currentCompositionLocalMap
            val modifier = composer.materialize(modifierFillMaxWidth)
            val nodeFactoryConstructor = ComposeUiNode.Companion.Constructor
            // Node creation needs an applier, so invalidApplier is called before any node is
            // started if there is none.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first insertion a new layout node is created from the constructor, while on
            // recomposition the existing node is reused.
            if (composer.inserting) {
                composer.createNode(nodeFactoryConstructor)
            } else {
                composer.useNode()
            }
            val boxNode = composer
            val updateBoxMeasure = ComposeHelpers.ComposeNodeHelper.applyMeasurePolicy(
                ComposeUiNode.Companion,
                boxNode,
                boxMeasurePolicy,
                boxNode,
                compositionLocalMap,
            )
            // The compound key hash is written again only on insert or when the remembered value
            // differs from the current hash.
            if (boxNode.inserting || boxNode.rememberedValue() != compositionHash) {
                ComposeHelpers.ComposeNodeHelper.updateCompositeKeyHash(compositionHash, boxNode, compositionHash, updateBoxMeasure)
            }
            Updater<ComposeUiNode>(boxNode).set(modifier, ComposeUiNode.Companion.SetModifier)
            val boxScopeInstance = BoxScopeInstance
            composer.startReplaceGroup(741980696)
            // The hint appears only for empty search text. It uses the video caption when
            // mediaType is "video" and the photo caption for any other value, drawn in white at 40
            // percent alpha and 14 sp.
            if (searchText.value.length == 0) {
                val searchHint = if (mediaType == "video") "Подпись к видео..." else "Подпись к фото..."
                Text__4IGK_g(
                    searchHint,
                    null,
                    Color.Companion.White.copy(alpha = 0.4f),
                    14.sp,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    3456,
                    3072,
                    122866,
                )
            }
            composer.endReplaceGroup()
            // Emits the inner content, closes the box node and reports whether tracing is active
            if (ComposeHelpers.ComposeNodeHelper.invokeContentAndEndNode(composer, changedValue and 14, inner)) {
                traceEventEnd()
            }
        }
    }
}
