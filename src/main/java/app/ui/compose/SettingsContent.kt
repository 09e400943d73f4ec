@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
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
import app.chat.ui.ChatViewModel
import app.ui.compose.Layouts.ComposeHelpers
import app.ui.compose.ComposeNodeHelpers
import app.theme.AppColors
import ui.lios.ScreenSlotLambda
import androidx.compose.ui.unit.sp

/** Блок настроек «Что я слушаю / смотрю»: переключатель и доступ к внешним плеерам. */
class SettingsContent(
    val viewModel: ChatViewModel,
    val listeningEnabled: MutableState<Boolean>,
    val context: Context,
    val permissionGranted: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    /**
     * Composable body for the settings block. When the low two bits of changed equal 2, no
     * parameter changed, so the whole group can be skipped while the composer allows skipping.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // The whole block is rebuilt only when the parameters may have changed or the composer is
        // not able to skip; otherwise the else branch skips to the group end.
        if (changed and 3 != 2 || !composer.getSkipping()) {
            if (isTraceInProgress()) {
                // The trace key and label only identify this group in composition traces and have
                // no effect on layout.
                traceEventStart(
                    650350965,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecSettingsProfile.kt:835)",
                )
            }
            val companion = Modifier.Companion
            // The outer column has 20 dp padding on every side. Its children are stacked from the
            // top and aligned to the start.
            val modifier = PaddingKt.padding_3ABfNKs(companion, Dp(20f))
            val arrangement = Arrangement
            val top = arrangement.getTop()
            val alignment = Alignment.Companion
            val columnPolicy = ColumnKt.columnMeasurePolicy(top, alignment.getStart(), composer, 0)
            val currentCompositeKeyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.getCurrentCompositionLocalMap()
            val materializedModifier = composer.materialize(modifier)
            val uiNode = ComposeUiNode.Companion
            val constructor = uiNode.getConstructor()
            // A node can only be emitted when an applier is attached; without one the call fails
            // before any node is created.
            if (composer.getApplier() == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new layout node is created; on recomposition the existing
            // node at this slot is reused.
            if (composer.getInserting()) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val columnComposer = Updater<ComposeUiNode>(composer)
            val setKeyHash = ComposeNodeHelpers.applyPolicyAndLocals(
                uiNode,
                columnComposer,
                columnPolicy,
                columnComposer,
                currentCompositionLocalMap,
            )
            // The key hash is written only when the node is new or the remembered hash differs, so
            // unchanged recompositions skip the write.
            if (columnComposer.getInserting() || !(columnComposer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash,
                    columnComposer,
                    currentCompositeKeyHash,
                    setKeyHash,
                )
            }
            columnComposer.set(materializedModifier, uiNode.getSetModifier())
            // Section title, followed by an 8 dp spacer and then the description text at 12 sp.
            SectionHeaders.header(composer, 6, "Что я слушаю / смотрю")
            val fontSize = ComposeHelpers.spacerThenSp(
                8,
                companion,
                composer,
                6,
                12,
            )
            val secondaryText = AppColors.secondaryText
            // The description is drawn in the secondary text colour with a 17 sp line height, so
            // it wraps as a readable paragraph.
            TextKt.Text__4IGK_g(
                "Друзья видят в шапке чата, что вы сейчас слушаете или смотрите. Название шифруется — сервер его не видит. Нажмите на статус друга, чтобы открыть его трек.",
                null,
                secondaryText,
                fontSize,
                null,
                null,
                null,
                0L,
                null,
                null,
                17.sp,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3078,
                6,
                130034,
            )
            // The 14 dp gap is reused below, between the switch row and the external players row.
            val gap = 14f
            SpacerKt.Spacer(
                SizeKt.height_3ABfNKs(
                    companion,
                    Dp(gap),
                ),
                composer,
                6,
            )
            val centerVertically = alignment.getCenterVertically()
            // The switch row centres its children vertically, so the two-line label and the switch
            // line up on one axis.
            val rowPolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), centerVertically, composer, 48)
            val currentCompositeKeyHash2 = ComposablesKt.getCurrentCompositeKeyHash(
                composer,
                0,
            )
            val currentCompositionLocalMap2 = composer.getCurrentCompositionLocalMap()
            val rowModifier = composer.materialize(companion)
            val constructor2 = uiNode.getConstructor()
            if (composer.getApplier() == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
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
            if (rowComposer.getInserting() || !(rowComposer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash2))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash2,
                    rowComposer,
                    currentCompositeKeyHash2,
                    setKeyHash2,
                )
            }
            rowComposer.set(rowModifier, uiNode.getSetModifier())
            val rowScope = RowScopeInstance
            // A weight of 1 with fill false lets the label column take the free width and push the
            // switch to the end of the row.
            val weightModifier = RowScope.`weight$default`(
                rowScope,
                companion,
                1.0f,
                false,
                2,
                null,
            )
            val labelPolicy = ColumnKt.columnMeasurePolicy(arrangement.getTop(), alignment.getStart(), composer, 0)
            val currentCompositeKeyHash3 = composer.compoundKeyHash
            val currentCompositionLocalMap3 = composer.getCurrentCompositionLocalMap()
            val labelModifier = composer.materialize(weightModifier)
            val constructor3 = uiNode.getConstructor()
            if (composer.getApplier() == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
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
            if (labelComposer.getInserting() || !(labelComposer.rememberedValue() == Integer.valueOf(currentCompositeKeyHash3))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash3,
                    labelComposer,
                    currentCompositeKeyHash3,
                    setKeyHash3,
                )
            }
            labelComposer.set(labelModifier, uiNode.getSetModifier())
            val colors = Color.Companion
            // Label column: a white 14 sp title, a 2 dp spacer, then a status line.
            TextKt.Text__4IGK_g(
                "Делиться с друзьями",
                null,
                colors.getWhite_0d7_KjU(),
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
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058,
            )
            val smallGap = 2f
            composer.emit {
            ComposeHelpers.spacer(smallGap, companion)
            }
            // The status text and its colour follow listeningEnabled together: accent for "on",
            // secondary colour for "off".
            val text = if (listeningEnabled.getValue()) "Включено" else "Выключено"
            val sp = 11.sp
            TextKt.Text__4IGK_g(
                text,
                null,
                if (listeningEnabled.getValue()) AppColors.accent else secondaryText,
                sp,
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
                131058,
            )
            // Closes the label column; the switch that follows is placed in the row beside it.
            composer.endNode()
            val value = listeningEnabled.getValue()
            // The switch callback is remembered inside its own group and rebuilt only when the
            // viewModel instance changes, so recomposition keeps the same callback object.
            composer.startReplaceGroup(1784844645)
            val changedViewModel = composer.changedInstance(viewModel)
            var rememberedValue: Any? = composer.rememberedValue()
            if (changedViewModel || rememberedValue == Composer.Companion.getEmpty()) {
                // The callback holds both viewModel and listeningEnabled; listeningEnabled is not
                // a rebuild key, so the same state object is expected to stay for this
                // composition.
                rememberedValue = SettingsAction(18, viewModel, listeningEnabled)
                composer.updateRememberedValue(rememberedValue)
            }
            val onCheckedChange = rememberedValue as Function1<*, *>
            composer.endReplaceGroup()
            val white = colors.getWhite_0d7_KjU()
            val accent = AppColors.accent
            // Checked thumb is white and the checked track is accent; unchecked thumb is white at
            // 0.6 alpha and unchecked track white at 0.15 alpha.
            SwitchKt.Switch(value, onCheckedChange, null, null, false, SwitchDefaults.colors_V1nXRL4(white, accent, 0L, 0L, Color.`copy_wmQWz5c$default`(colors.getWhite_0d7_KjU(), 0.6f, 0.0f, 0.0f, 0.0f, 14, null), Color.`copy_wmQWz5c$default`(colors.getWhite_0d7_KjU(), 0.15f, 0.0f, 0.0f, 0.0f, 14, null), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, composer, 221190, SwitchDefaults.`$stable` shl 18, 65484), null, composer, 0, 92)
            // Closes the switch row and inserts the 14 dp gap before the external players row.
            ComposeHelpers.endNodeThenSpacer(composer, gap, companion, composer, 6)
            val centerVertically2 = alignment.getCenterVertically()
            val rowPolicy2 = RowKt.rowMeasurePolicy(arrangement.getStart(), centerVertically2, composer, 48)
            val currentCompositeKeyHash4 = ComposablesKt.getCurrentCompositeKeyHash(
                composer,
                0,
            )
            val currentCompositionLocalMap4 = composer.getCurrentCompositionLocalMap()
            val rowModifier2 = composer.materialize(companion)
            val constructor4 = uiNode.getConstructor()
            if (composer.getApplier() == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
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
            if (rowComposer2.getInserting() || !(rowComposer2.rememberedValue() == Integer.valueOf(currentCompositeKeyHash4))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash4,
                    rowComposer2,
                    currentCompositeKeyHash4,
                    setKeyHash4,
                )
            }
            rowComposer2.set(rowModifier2, uiNode.getSetModifier())
            val weightModifier2 = RowScope.`weight$default`(
                rowScope,
                companion,
                1.0f,
                false,
                2,
                null,
            )
            val labelPolicy2 = ColumnKt.columnMeasurePolicy(arrangement.getTop(), alignment.getStart(), composer, 0)
            val currentCompositeKeyHash5 = composer.compoundKeyHash
            val currentCompositionLocalMap5 = composer.getCurrentCompositionLocalMap()
            val labelModifier2 = composer.materialize(weightModifier2)
            val constructor5 = uiNode.getConstructor()
            if (composer.getApplier() == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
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
            if (labelComposer2.getInserting() || !(labelComposer2.rememberedValue() == Integer.valueOf(currentCompositeKeyHash5))) {
                ComposeNodeHelpers.applyKeyHash(
                    currentCompositeKeyHash5,
                    labelComposer2,
                    currentCompositeKeyHash5,
                    setKeyHash5,
                )
            }
            labelComposer2.set(labelModifier2, uiNode.getSetModifier())
            TextKt.Text__4IGK_g(
                "Внешние плееры (Spotify, YouTube…)",
                null,
                colors.getWhite_0d7_KjU(),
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
                3462,
                0,
                131058,
            )
            composer.emit {
            ComposeHelpers.spacer(smallGap, companion)
            }
            // While notification access is missing, the line shows what to grant, in the warning
            // colour; once granted it turns accent.
            val text2 = if (permissionGranted.getValue()) "Разрешение выдано" else "Нужно разрешение «Доступ к уведомлениям»"
            val sp2 = 11.sp
            TextKt.Text__4IGK_g(
                text2,
                null,
                if (permissionGranted.getValue()) accent else AppColors.warning,
                sp2,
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
                131058,
            )
            // Closes the second label column; the button is placed at the end of the row.
            composer.endNode()
            // The click handler is remembered and rebuilt only when the context instance changes,
            // so the button is not handed a new lambda on every recomposition.
            composer.startReplaceGroup(1784892039)
            val changedContext = composer.changedInstance(context)
            var rememberedValue2: Any? = composer.rememberedValue()
            if (changedContext || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = ItemComposable(context, 8)
                composer.updateRememberedValue(rememberedValue2)
            }
            val onClick = rememberedValue2 as Function0<*>
            composer.endReplaceGroup()
            // Outlined button with 12 dp rounded corners. Its content lambda is remembered and
            // reads permissionGranted, so its label follows the permission state.
            ButtonKt.OutlinedButton(
                onClick,
                null,
                false,
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp(12f)),
                null,
                null,
                null,
                null,
                null,
                ComposableLambdaKt.rememberComposableLambda(
                    -294393838,
                    true,
                    ScreenSlotLambda(
                        9,
                        permissionGranted,
                    ),
                    composer,
                    54,
                ) as Function3<*, *, *, *>,
                composer,
                805306368,
                502,
            )
            // Closes the trace section opened at the start, only when tracing is in progress.
            if (androidx.compose.foundation.b_2.A(composer)) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the previously composed output is kept as it is.
            composer.skipToGroupEnd()
        }
    }
}
