/*
 * Builds a full-width box aligned centre-start around a text field's inner content. While the
 * placeholder string is empty, it composes the hint «Написать…» in the lilac accent colour at 16
 * sp. Whether the innerField lambda changed decides skipping. The box node is set up by hand: key
 * and locals are captured, the node is created or reused, then policy, key and modifier are set
 * before children are added.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.ui.compose.ComposeNodeHelper
import app.theme.ThemeAccents

/** Поле ввода с подсказкой «Написать…», пока текст пуст. */
class PlaceholderTextField(
    @JvmField val placeholder: String
) : ((Composer, Int) -> Unit, Composer, Int) -> Unit {
    override fun invoke(
        innerField: (Composer, Int) -> Unit,
        composer: Composer,
        intValue: Int
    ) {
        var intValue = intValue
        // When the caller leaves the innerField bits (mask 6) unset, they are filled in here. It
        // is 4 if changedInstance reports a different lambda, and 2 if it is the same.
        if (intValue and 6 == 0) {
            intValue =
                intValue or if (composer.changedInstance(innerField)) 4 else 2
        }
        // Skipping needs bits 1 and 4 set and bit 0 clear. Incoming 16 with an unchanged field
        // becomes 18, and 18 and 19 = 18 allows a skip. A changed field gives 20, and 20 and 19 =
        // 16, so the box is recomposed.
        if (intValue and 19 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    432679085,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.RoomComposer.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:1065)"
                )
            }
            val boxModifier = Modifier.fillMaxWidth()
            val policy = maybeCachedBoxMeasurePolicy(Alignment.CenterStart, false)
            val keyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materialize(boxModifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val nodeComposer = composer
            val setKeyHash = ComposeNodeHelper.setComposeNode(
                nodeCompanion,
                nodeComposer,
                policy,
                nodeComposer,
                currentCompositionLocalMap
            )
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != keyHash) {
                ComposeNodeHelper.reconcileCompositeKey(keyHash, nodeComposer, keyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(nodeComposer).set(materializedModifier, nodeCompanion.SetModifier)
            val boxScope = BoxScopeInstance
            // The replace group brackets the conditional hint, so the slot layout stays consistent
            // whether or not the Text is emitted.
            composer.startReplaceGroup(1394491797)
            // The hint appears only for an empty string. "" shows «Написать…», while any
            // character, even a space, shows nothing.
            if (this.placeholder.length == 0) {
                Text__4IGK_g(
                    "Написать…", null, ThemeAccents.accentLilac, 16.sp,
                    null, null, null, 0L, null, null, 0L, 2, false,
                    1, 0, null, null, composer, 3462, 3120, 120818
                )
            }
            composer.endReplaceGroup()
            // innerField and its own change bits (intValue and 14) go to
            // ComposeNodeHelper.changedContent after the hint group closes. Its boolean result
            // decides whether traceEventEnd runs.
            if (ComposeNodeHelper.changedContent(
                    composer,
                    intValue and 14,
                    innerField
                )
            ) traceEventEnd()
        }
    }
}
