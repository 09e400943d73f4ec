/*
 * Draws a 36 dp circular, transparent box with a centred 22 dp icon labelled «Закрыть». The box
 * node is built by hand. Key hash and locals are captured first, then the node is created or
 * reused and its policy, key and modifier are set. The icon is composed as its child, and endNode
 * closes it. The dimmed flag only picks the icon tint.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.compose.ComposeNodeHelper
import app.theme.AppColors

class CloseIconButton(
    @JvmField val dimmed: Boolean,
    @JvmField val icon: ImageVector
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, intValue: Int) {
        // Mask 3 keeps the two low bits. intValue 2 may skip when the composer is skipping, while
        // 0 or 3 always composes.
        if (intValue and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -908356114,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.ChannelCatalogAction.<anonymous> (ChannelCatalogUi.kt:45)"
                )
            }
            val boxModifier = Modifier.size(36.dp).clip(CircleShape).background(Color.Transparent)
            val policy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            // Both are read before the node is opened, then written into it by setComposeNode and
            // reconcileCompositeKey below.
            val keyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materialize(boxModifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            // startReusableNode opens the node that endNode closes at the end. On first
            // composition a node is built from the constructor, and later passes reuse the
            // existing one.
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
            // The key is written again only when the node is new or the remembered value differs
            // from keyHash. An unchanged key on recomposition skips reconcileCompositeKey.
            if (nodeComposer.inserting || nodeComposer.rememberedValue() != keyHash) {
                ComposeNodeHelper.reconcileCompositeKey(keyHash, nodeComposer, keyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(nodeComposer).set(materializedModifier, nodeCompanion.SetModifier)
            val boxScope = BoxScopeInstance
            // dimmed false gives tertiaryState at 40% alpha, and dimmed true gives dangerColor
            // unchanged.
            val tint = if (!dimmed)
                AppColors.tertiaryState.copy(alpha = 0.4f) else AppColors.dangerColor
            val iconModifier = Modifier.size(22.dp)
            Icon_ww6aTOc(
                icon, "Закрыть", iconModifier, tint, composer, 384,
                0
            )
            // Closes the box node, so the icon composed above stays its only child.
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
