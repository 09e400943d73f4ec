/*
 * Composes a settings section: a column padded by 20 dp that holds an accent colour picker tied to
 * viewModel, a spacer given 12, and a full-width outlined button with the chat icon. The button's
 * click handler is an ActionRunner built from context and remembered in a replace group, so it
 * survives recompositions. The column node is opened before the children are composed and closed
 * by the final endNode, which makes them its content.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.cache
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.compose.ModifierHelper.spacer
import app.ui.compose.ComposeNodeHelpers
import su.garrotec.viewmodel.GarrotecViewModel

// Блок настроек: выбор цвета и кнопка добавления виджета чата.
internal class SettingsChatButton(
    private val viewModel: GarrotecViewModel,
    private val context: Context
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        // Skipping returns before any node or trace section is started, so nothing needs closing
        // on that path.
        if ((changedFlags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                88546101,
                changedFlags,
                -1,
                "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:686)"
            )
        }
        val modifier = Modifier.padding(20.dp)
        val arrangement = Arrangement.Top
        val start2 = Alignment.Start
        // Children are stacked from the top and aligned to the start edge.
        val start: MeasurePolicy = columnMeasurePolicy(arrangement, start2, composer, 0)
        val currentCompositeKeyHash: Int = composer.compoundKeyHash
        val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
        val materializeModifier: Modifier = composer.materialize(modifier)
        val constructor = ComposeUiNode.Constructor
        if (composer.applier == null) {
            invalidApplier()
        }
        // A new layout node is created on first composition, and the existing one is reused
        // afterwards. The single endNode below closes it after all children.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        // The node updater writes through the same composer.
        val constructorimpl: Composer = composer
        val setValue = ComposeNodeHelpers.setNodeContent(
            ComposeUiNode.Companion,
            constructorimpl,
            start,
            constructorimpl,
            currentCompositionLocalMap
        )
        // updateNodeKey runs only for a new node, or when the remembered value differs from the
        // current compound key hash.
        if (constructorimpl.inserting || constructorimpl.rememberedValue() != currentCompositeKeyHash) {
            ComposeNodeHelpers.updateNodeKey(
                currentCompositeKeyHash,
                constructorimpl,
                currentCompositeKeyHash,
                setValue
            )
        }
        Updater<ComposeUiNode>(constructorimpl).set(materializeModifier, ComposeUiNode.SetModifier)
        // The picker is composed first, so it sits above the spacer and the button.
        AccentColorPicker(0, composer, viewModel)
        composer.emit { spacer(12, Modifier, composer, 6) }
        val buttonModifier = Modifier.fillMaxWidth()
        val chat: ImageVector = Icons.Default.Chat
        composer.startReplaceGroup(-2018740175)
        // The ActionRunner is rebuilt only when a different context instance is passed, compared
        // by identity; otherwise the remembered one is reused.
        val onClick = composer.cache(composer.changedInstance(context)) {
            ActionRunner(
                context,
                7
            )
        }
        composer.endReplaceGroup()
        composer.emit {
            GlassComponents.settingsOutlinedButton(
            "Добавить виджет чата",
            buttonModifier,
            chat,
            onClick = onClick,
            )
        }
        composer.endNode()
        // The trace section is ended only while tracing is active, matching the check at the top.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
