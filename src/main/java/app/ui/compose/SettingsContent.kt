@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.materialize
import app.chat.ui.AppDependencies as ChatViewModel
import app.ui.compose.Layouts.ComposeHelpers
import app.ui.node.ComposeNodeHelpers
import app.theme.AppColors
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import android.content.Intent

/** Блок настроек «Что я слушаю / смотрю»: переключатель и доступ к внешним плеерам. */
class SettingsContent(
    val viewModel: ChatViewModel,
    val listeningEnabled: MutableState<Boolean>,
    val context: Context,
    val permissionGranted: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Tracing is started only when a trace is in progress, and the matching
                // traceEventEnd below checks the same condition, so the start and end calls stay
                // paired.
                traceEventStart(
                    650350965,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:835)",
                )
            }
            val companion = Modifier.Companion
            val modifier = companion.padding(20.dp)
            val arrangement = Arrangement
            val top = arrangement.Top
            val alignment = Alignment.Companion
            // The outer column stacks its children from the top and aligns them to the start edge,
            // inside the 20.dp padding set on the modifier above.
            val columnPolicy = ColumnMeasurePolicy(top, alignment.Start)
            // The key hash and the composition locals are read before startReusableNode, because
            // they describe the position in the composition that the new node will occupy.
            val currentCompositeKeyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materialize(modifier)
            val uiNode = ComposeUiNode.Companion
            val constructor = uiNode.Constructor
            // A node can only be emitted while an applier is present, so a null applier goes to
            // invalidApplier before any node is created.
            if (composer.applier == null) {
                invalidApplier()
            }
            // On the first composition the composer is inserting, so a new ComposeUiNode is built
            // from the constructor. On later passes the existing node is reused through useNode.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val columnComposer = Updater<ComposeUiNode>(composer)
            // Sets the measure policy and the composition locals on the node. The returned setter
            // is what applyKeyHash uses to store the key hash.
            val setKeyHash = ComposeNodeHelpers.applyPolicyAndLocals(
                uiNode,
                columnComposer,
                columnPolicy,
                columnComposer,
                currentCompositionLocalMap,
            )
            // The key hash is written only on insertion or when the remembered value no longer
            // equals the current hash. An unchanged recomposition therefore skips the write.
            if (composer.inserting || !(composer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash,
                    columnComposer,
                    currentCompositeKeyHash,
                    setKeyHash,
                )
            }
            columnComposer.set(materializedModifier, uiNode.SetModifier)
            composer.emit { SectionTitle("Что я слушаю / смотрю") }
            // The value returned here is used as the font size of the description text below.
            val fontSize = ComposeHelpers.spacerThenSp(
                8,
                companion,
                composer,
                6,
                12,
            )
            val secondaryText = AppColors.secondaryText
            composer.emit { Text("Друзья видят в шапке чата, что вы сейчас слушаете или смотрите. Название шифруется — сервер его не видит. Нажмите на статус друга, чтобы открыть его трек.", color = secondaryText, fontSize = fontSize, lineHeight = 17.sp) }
            // The same 14.dp gap separates the description from the switch row and the switch row
            // from the permission row.
            val gap = 14f
            composer.emit { Spacer(companion.height(gap.dp)) }
            val centerVertically = alignment.CenterVertically
            // The row centres its children vertically, so the two-line label column and the switch
            // line up on their middles.
            val rowPolicy = RowMeasurePolicy(arrangement.Start, centerVertically)
            val currentCompositeKeyHash2 = composer.compoundKeyHash
            val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
            val rowModifier = composer.materialize(companion)
            val constructor2 = uiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            val rowComposer = Updater<ComposeUiNode>(composer)
            val setKeyHash2 = ComposeNodeHelpers.applyPolicyAndLocals(
                uiNode,
                rowComposer,
                rowPolicy,
                rowComposer,
                currentCompositionLocalMap2,
            )
            if (composer.inserting || !(composer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash2))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash2,
                    rowComposer,
                    currentCompositeKeyHash2,
                    setKeyHash2,
                )
            }
            rowComposer.set(rowModifier, uiNode.SetModifier)
            val rowScope = RowScopeInstance
            // weight(1f, false) gives the label column all the width the switch leaves free.
            // Because fill is false, the column may be narrower than that share.
            val weightModifier = with(rowScope) { companion.weight(1.0f, false) }
            val labelPolicy = ColumnMeasurePolicy(arrangement.Top, alignment.Start)
            val currentCompositeKeyHash3 = composer.compoundKeyHash
            val currentCompositionLocalMap3 = composer.currentCompositionLocalMap
            val labelModifier = composer.materialize(weightModifier)
            val constructor3 = uiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor3)
            } else {
                composer.useNode()
            }
            val labelComposer = Updater<ComposeUiNode>(composer)
            val setKeyHash3 = ComposeNodeHelpers.applyPolicyAndLocals(
                uiNode,
                labelComposer,
                labelPolicy,
                labelComposer,
                currentCompositionLocalMap3,
            )
            if (composer.inserting || !(composer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash3))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash3,
                    labelComposer,
                    currentCompositeKeyHash3,
                    setKeyHash3,
                )
            }
            labelComposer.set(labelModifier, uiNode.SetModifier)
            val colors = Color.Companion
            composer.emit { Text("Делиться с друзьями", color = colors.White, fontSize = 14.sp) }
            val smallGap = 2f
            composer.emit {
            ComposeHelpers.spacer(smallGap, companion)
            }
            // The status follows listeningEnabled: true shows "Включено" in the accent colour, and
            // false shows "Выключено" in the secondary text colour.
            val text = if (listeningEnabled.value) "Включено" else "Выключено"
            val sp = 11.sp
            composer.emit { Text(text, color = if (listeningEnabled.value) AppColors.accent else secondaryText, fontSize = sp) }
            // Closes only the label column, so the row stays open and the switch becomes the label
            // column's sibling on the right.
            composer.endNode()
            // The switch is shown with the state value read at this point in composition. A later
            // write to listeningEnabled causes a recomposition that reads it again.
            val value = listeningEnabled.value
            // Keeps the change handler in the composer's slot table. It is rebuilt only when the
            // viewModel instance changes or when no value has been stored yet (Composer.Empty).
            composer.startReplaceGroup(1784844645)
            val changedViewModel = composer.changedInstance(viewModel)
            var rememberedValue: Any? = composer.rememberedValue()
            if (changedViewModel || rememberedValue == Composer.Empty) {
                // The handler first tells the view model about the new setting and then writes
                // listeningEnabled. That write makes both the status text and the switch recompose
                // with the new value.
                rememberedValue = { enabled: Boolean -> viewModel.setPresenceEnabled(enabled); listeningEnabled.value = enabled }
                composer.updateRememberedValue(rememberedValue)
            }
            val onCheckedChange = rememberedValue as Function1<*, *>
            composer.endReplaceGroup()
            val white = colors.White
            val accent = AppColors.accent
            // When checked, the thumb is white on an accent track. When unchecked, the thumb is
            // white at 0.6 alpha on a white track at 0.15 alpha.
            composer.emit { Switch(value, onCheckedChange as (Boolean) -> Unit, colors = SwitchDefaults.colors(checkedThumbColor = white, checkedTrackColor = accent, uncheckedThumbColor = colors.White.copy(alpha = 0.6f), uncheckedTrackColor = colors.White.copy(alpha = 0.15f))) }
            // The endNode calls at the end of the block close the permission row and the column.
            // For that to hold, this call has to end the switch row, so that the permission row
            // opened next becomes that row's sibling, separated by the 14.dp gap.
            ComposeHelpers.endNodeThenSpacer(composer, gap, companion, composer, 6)
            val centerVertically2 = alignment.CenterVertically
            val rowPolicy2 = RowMeasurePolicy(arrangement.Start, centerVertically2)
            val currentCompositeKeyHash4 = composer.compoundKeyHash
            val currentCompositionLocalMap4 = composer.currentCompositionLocalMap
            val rowModifier2 = composer.materialize(companion)
            val constructor4 = uiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor4)
            } else {
                composer.useNode()
            }
            val rowComposer2 = Updater<ComposeUiNode>(composer)
            val setKeyHash4 = ComposeNodeHelpers.applyPolicyAndLocals(
                uiNode,
                rowComposer2,
                rowPolicy2,
                rowComposer2,
                currentCompositionLocalMap4,
            )
            if (composer.inserting || !(composer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash4))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash4,
                    rowComposer2,
                    currentCompositeKeyHash4,
                    setKeyHash4,
                )
            }
            rowComposer2.set(rowModifier2, uiNode.SetModifier)
            // This row mirrors the switch row: a weighted label column on the left and a
            // fixed-size control on the right.
            val weightModifier2 = with(rowScope) { companion.weight(1.0f, false) }
            val labelPolicy2 = ColumnMeasurePolicy(arrangement.Top, alignment.Start)
            val currentCompositeKeyHash5 = composer.compoundKeyHash
            val currentCompositionLocalMap5 = composer.currentCompositionLocalMap
            val labelModifier2 = composer.materialize(weightModifier2)
            val constructor5 = uiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor5)
            } else {
                composer.useNode()
            }
            val labelComposer2 = Updater<ComposeUiNode>(composer)
            val setKeyHash5 = ComposeNodeHelpers.applyPolicyAndLocals(
                uiNode,
                labelComposer2,
                labelPolicy2,
                labelComposer2,
                currentCompositionLocalMap5,
            )
            if (composer.inserting || !(composer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash5))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash5,
                    labelComposer2,
                    currentCompositeKeyHash5,
                    setKeyHash5,
                )
            }
            labelComposer2.set(labelModifier2, uiNode.SetModifier)
            composer.emit { Text("Внешние плееры (Spotify, YouTube…)", color = colors.White, fontSize = 13.sp) }
            composer.emit {
            ComposeHelpers.spacer(smallGap, companion)
            }
            // When permissionGranted is true, the status reads "Разрешение выдано" in the accent
            // colour. Otherwise it asks for notification access and uses AppColors.warning.
            val text2 = if (permissionGranted.value) "Разрешение выдано" else "Нужно разрешение «Доступ к уведомлениям»"
            val sp2 = 11.sp
            composer.emit { Text(text2, color = if (permissionGranted.value) accent else AppColors.warning, fontSize = sp2) }
            // Closes the permission label column, leaving the row open for the button.
            composer.endNode()
            // The click handler is remembered in the same way as the switch handler, keyed on the
            // context instance instead of the view model.
            composer.startReplaceGroup(1784892039)
            val changedContext = composer.changedInstance(context)
            var rememberedValue2: Any? = composer.rememberedValue()
            if (changedContext || rememberedValue2 == Composer.Empty) {
                // Opens the system notification-listener settings screen. FLAG_ACTIVITY_NEW_TASK
                // is needed when the context is not an Activity, because Android refuses to start
                // an activity from such a context without it. The handler does not write
                // permissionGranted itself.
                rememberedValue2 = { context.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                composer.updateRememberedValue(rememberedValue2)
            }
            val onClick = rememberedValue2 as Function0<*>
            composer.endReplaceGroup()
            // The button label follows the same state as the status line: "Изменить" when access
            // is granted, and "Разрешить" when it is not.
            composer.emit { OutlinedButton(onClick as () -> Unit, shape = RoundedCornerShape(12.dp)) { Text(if (permissionGranted.value) "Изменить" else "Разрешить", fontSize = 12.sp) } }
            // Closes the permission row and the block's column.
            composer.endNode()
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Taken when the composer may skip this group. The output from the previous
            // composition is kept unchanged, and no nodes are created or updated.
            composer.skipToGroupEnd()
        }
    }
}
