/*
 * Builds the scrollable content of a device check: a column capped at 520 dp tall. It holds an
 * optional failure notice, a list of unavailable items, two label-and-Switch rows, a summary
 * sentence, a divider, one card per detected app and a closing explanation. The class is itself
 * the composable lambda: invoke receives the Composer and change flags and emits every node
 * directly, opening and closing each node and group in a strict nested order. Switch handlers and
 * per-app callbacks are cached in the composition's slots and rebuilt only when their keys change.
 * The shared MutableState objects for share settings and checked apps are read here and handed to
 * those cached handlers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.runtime.traceEventEnd
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.AppEntry
import app.attachment.MonitorState
import app.attachment.ShareSettings
import app.attachment.on
import app.attachment.shareAppNames
import app.ui.compose.ComposeNodeHelpers
import app.shared.IndexedLambda
import app.theme.AppColors
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.materialize

/**
 * Scrollable body of the device check dialog: check status, the two sharing
 * switches with their summary, and one card per detected app.
 */
class DeviceCheckContent(
    val state: MonitorState,
    val findings: Set<String>,
    val detectedApps: List<AppEntry>,
    val context: Context,
    val shareSettings: MutableState<ShareSettings>,
    val checkedApps: MutableState<Set<String>>,
) : Function2<Composer, Int, Unit> {

    /**
     * Every startReusableNode must be matched by an endNode, and every startReplaceGroup by an
     * endReplaceGroup, in the same order on every pass. The column opens first and closes last,
     * and each row closes before the next column child is emitted. Moving a call across one of
     * these boundaries puts content under the wrong parent.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer allows skipping, the output
        // from the previous pass is kept and nothing is emitted again.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing is opened only while a trace is active, and the matching traceEventEnd at
            // the bottom is guarded by the same check, so start and end stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    1411513337,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.DeviceCheckDialog.<anonymous> (GarrotecDeviceCheck.kt:90)",
                )
            }
            // The height cap is applied before verticalScroll, so only the bounded 520 dp area
            // scrolls when the app list is long.
            val heightIn = Modifier.heightIn(
                max = 520.dp,
            )
            // The scroll state is remembered in the composition, so the scroll position survives
            // recomposition instead of resetting to the top.
            val scrollState = composer.call { rememberScrollState() }
            val modifierVerticalScroll = heightIn.verticalScroll(scrollState)
            val arrangement = Arrangement.spacedBy(10.dp)
            val alignment = Alignment.Start
            // Column children are spaced 10 dp apart and aligned to the start edge.
            val columnMeasurePolicy = columnMeasurePolicy(arrangement, alignment, composer, 6)
            val currentCompositeKeyHash = composer.compoundKeyHash
            val compositionLocalMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(modifierVerticalScroll)
            val constructor = ComposeUiNode.Constructor
            // Nodes cannot be created without an applier, so invalidApplier is called to report
            // that case before any node work.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On the first composition a new layout node is created; on later passes the existing
            // node in this slot is reused.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val constructorImpl = composer
            val nodeUpdater = ComposeNodeHelpers.nodeUpdater(
                ComposeUiNode,
                constructorImpl,
                columnMeasurePolicy,
                constructorImpl,
                compositionLocalMap,
            )
            // The composite key hash is written to the node only when the node is new or the
            // remembered hash differs, which skips redundant updates on ordinary recompositions.
            if (constructorImpl.inserting || constructorImpl.rememberedValue() != currentCompositeKeyHash) {
                ComposeNodeHelpers.syncNodeHash(
                    currentCompositeKeyHash,
                    constructorImpl,
                    currentCompositeKeyHash,
                    nodeUpdater,
                )
            }
            // The modifier, which combines the height cap and the scroll, is set on the node only
            // after the hash sync.
            Updater<ComposeUiNode>(constructorImpl).set(materialized, ComposeUiNode.SetModifier)
            val columnScope = ColumnScopeInstance
            // This replace group wraps the conditional failure text, so the slot layout stays
            // consistent whether or not the text is shown.
            composer.startReplaceGroup(623378684)
            val stateWithContext = state
            // When the check failed, a gold notice says it did not finish and that this does not
            // mean the device is safe.
            if (stateWithContext.failed) {
                Text__4IGK_g(
                    "Не удалось завершить проверку. Это не означает, что устройство безопасно. Повторите попытку.",
                    null,
                    AppColors.accentGold,
                    0L,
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
                    390,
                    0,
                    131066,
                )
            }
            composer.endReplaceGroup()
            val result = stateWithContext.result
            // An empty unavailable collection is treated like null, so no line with a bare prefix
            // appears. With an empty list nothing is shown; with ["A", "B"] the text ends in "A,
            // B", using joinToString's default separator.
            var available = result?.unavailable
            if (available != null && available.isEmpty()) {
                available = null
            }
            composer.startReplaceGroup(623385224)
            if (available != null) {
                Text__4IGK_g(
                    "Недоступно: " + available.joinToString(),
                    null,
                    AppColors.accentGold,
                    12.sp,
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
                    3456,
                    0,
                    131058,
                )
            }
            composer.endReplaceGroup()
            val alignment2 = Alignment.CenterVertically
            // The value named arrangement2 is actually a row measure policy: children start at the
            // left edge and are centered vertically.
            val arrangement2 = rowMeasurePolicy(Arrangement.Start, alignment2, composer, 48)
            val currentCompositeKeyHash2 = composer.compoundKeyHash
            val compositionLocalMap2 = composer.currentCompositionLocalMap
            val materialized2 = composer.materialize(Modifier)
            val constructor2 = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            val constructorImpl2 = composer
            val nodeUpdater2 = ComposeNodeHelpers.nodeUpdater(
                ComposeUiNode,
                constructorImpl2,
                arrangement2,
                constructorImpl2,
                compositionLocalMap2,
            )
            if (constructorImpl2.inserting || constructorImpl2.rememberedValue() != currentCompositeKeyHash2) {
                ComposeNodeHelpers.syncNodeHash(
                    currentCompositeKeyHash2,
                    constructorImpl2,
                    currentCompositeKeyHash2,
                    nodeUpdater2,
                )
            }
            Updater<ComposeUiNode>(constructorImpl2).set(materialized2, ComposeUiNode.SetModifier)
            val rowScope = RowScopeInstance
            // The label takes weight 1f, so it fills the remaining width and pushes the Switch to
            // the row's end.
            Text__4IGK_g(
                "Предупреждать друзей о рисках",
                with(rowScope) { Modifier.weight(1f) },
                0L,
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
                3078,
                0,
                131060,
            )
            val optInState = shareSettings
            // Reading .value here ties this composition to the settings state, so the Switch
            // redraws when the on flag changes.
            val boolValue = optInState.value.on
            composer.startReplaceGroup(-765397363)
            val ctx = context
            // The toggle handler is cached and rebuilt only when a different Context instance
            // arrives or the slot is still empty. It receives the shared settings state along with
            // the index 0.
            val changedInstance = composer.changedInstance(ctx)
            var rememberedValue = composer.rememberedValue()
            if (changedInstance || rememberedValue == Composer.Empty) {
                rememberedValue = SettingsToggleHandler(ctx, optInState as MutableState<Any>, 0)
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceGroup()
            // The cached handler is passed as the Switch's change callback, so toggling goes
            // through SettingsToggleHandler rather than through a new lambda on each pass.
            Switch(
                boolValue,
                rememberedValue as Function1<Boolean, Unit>,
                null,
                null,
                false,
                null,
                null,
                composer,
                0,
                124,
            )
            // Closes the first row, so the disclaimer that follows is laid out as a column child.
            composer.endNode()
            // A rose-coloured note under the first switch states that the report is voluntary and
            // is neither proof of surveillance nor a judgement of a person.
            Text__4IGK_g(
                "Только друзьям Orvanta, в зашифрованном присутствии. Это добровольный отчёт, не доказательство слежки и не оценка человека.",
                null,
                AppColors.accentRose,
                12.sp,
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
            // The second row repeats the first row's layout: items start-aligned and vertically
            // centered.
            val alignment3 = Alignment.CenterVertically
            val arrangement3 = rowMeasurePolicy(Arrangement.Start, alignment3, composer, 48)
            val currentCompositeKeyHash3 = composer.compoundKeyHash
            val compositionLocalMap3 = composer.currentCompositionLocalMap
            val materialized3 = composer.materialize(Modifier)
            val constructor3 = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor3)
            } else {
                composer.useNode()
            }
            val constructorImpl3 = composer
            val nodeUpdater3 = ComposeNodeHelpers.nodeUpdater(
                ComposeUiNode,
                constructorImpl3,
                arrangement3,
                constructorImpl3,
                compositionLocalMap3,
            )
            if (constructorImpl3.inserting || constructorImpl3.rememberedValue() != currentCompositeKeyHash3) {
                ComposeNodeHelpers.syncNodeHash(
                    currentCompositeKeyHash3,
                    constructorImpl3,
                    currentCompositeKeyHash3,
                    nodeUpdater3,
                )
            }
            Updater<ComposeUiNode>(constructorImpl3).set(materialized3, ComposeUiNode.SetModifier)
            Text__4IGK_g(
                "Делиться названиями найденных приложений",
                with(rowScope) { Modifier.weight(1f) },
                0L,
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
                3078,
                0,
                131060,
            )
            val extraState = shareSettings
            // Both flags are read from the same settings value. The Switch shows shareAppNames,
            // and enabledValue follows on.
            val boolValue2 = extraState.value.shareAppNames
            val enabledValue = extraState.value.on
            composer.startReplaceGroup(-765375637)
            val ctx2 = context
            val changedInstance2 = composer.changedInstance(ctx2)
            var rememberedValue2 = composer.rememberedValue()
            if (changedInstance2 || rememberedValue2 == Composer.Empty) {
                // This is a separate cached handler on the same settings state, built with index
                // 1. Its own replace group keeps it in a different slot from the first handler.
                rememberedValue2 = SettingsToggleHandler(ctx2, extraState as MutableState<Any>, 1)
                composer.updateRememberedValue(rememberedValue2)
            }
            composer.endReplaceGroup()
            // The app-names switch is only enabled while warning friends is on.
            Switch(
                boolValue2,
                rememberedValue2 as Function1<Boolean, Unit>,
                null,
                null,
                enabledValue,
                null,
                null,
                composer,
                0,
                108,
            )
            composer.endNode()
            composer.startReplaceGroup(623424165)
            // The summary is chosen in this order: sharing off gives the local-only message; a
            // running check says the report will update afterwards; no findings says no known risk
            // categories were found and that this is no guarantee. Otherwise the categories are
            // joined with "; ", followed by whether app names (up to 8) are shared. For example,
            // on = true, checking = false, two findings and shareAppNames = false give the
            // category prefix, both transformed findings separated by "; ", then the no-names
            // sentence.
            val summary = if (!extraState.value.on) {
                "Проверка локальная. Отчёт друзьям не отправляется."
            } else if (stateWithContext.checking) {
                "Отчёт будет обновлён после проверки."
            } else {
                val findingsSet = findings
                if (findingsSet.isEmpty()) {
                    "В отчёте нет известных категорий риска. Это не гарантия безопасности."
                } else {
                    // The transform depends on no inputs, so it is remembered with no keys and
                    // created only once, when the slot is empty.
                    composer.startReplaceGroup(623434853)
                    var concatFunc = composer.rememberedValue()
                    if (concatFunc == Composer.Empty) {
                        concatFunc = SwitchLambda2(15)
                        composer.updateRememberedValue(concatFunc)
                    }
                    composer.endReplaceGroup()
                    "Категории для друзей: " + findingsSet.joinToString(
                        separator = "; ",
                        transform = concatFunc as Function1<String, CharSequence>,
                    ) + if (extraState.value.shareAppNames) {
                        ". Будут доступны названия и пакеты найденных приложений (до 8), не весь список установленных программ."
                    } else {
                        ". Названия приложений не передаются."
                    }
                }
            }
            composer.endReplaceGroup()
            // The summary is drawn in 80% white at 13 sp with an 18 sp line height.
            Text__4IGK_g(
                summary,
                null,
                Color.White.copy(alpha = 0.8f),
                13.sp,
                null,
                null,
                null,
                0L,
                null,
                null,
                18.sp,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3456,
                6,
                130034,
            )
            // A default divider separates the settings section from the app cards.
            HorizontalDivider_9IZ8Weo(
                null,
                0f,
                0L,
                composer,
                0,
                7,
            )
            composer.startReplaceGroup(623448748)
            // Cards follow the order of detectedApps. An entry whose packageName is null is never
            // shown as checked, because contains is false without looking up the set.
            for (appEntry in detectedApps) {
                val pkg = appEntry.packageName
                val contains = pkg != null && checkedApps.value.contains(pkg)
                composer.startReplaceGroup(-765342871)
                // The card callback is rebuilt when either the entry or the Context instance
                // changes. It is given the entry, the context and the checkedApps state.
                val changed2 = composer.changed(appEntry)
                val changedInstance3 = composer.changedInstance(ctx)
                var rememberedValue3 = composer.rememberedValue()
                if ((changed2 or changedInstance3) || rememberedValue3 == Composer.Empty) {
                    rememberedValue3 = IndexedLambda(appEntry, ctx, checkedApps, 27)
                    composer.updateRememberedValue(rememberedValue3)
                }
                composer.endReplaceGroup()
                // threatCard receives the entry, its checked flag and the cached callback; each
                // loop pass has its own replace group, so callbacks are not mixed between cards.
                DeviceCheckUi.threatCard(appEntry, contains, rememberedValue3 as Function1<*, *>, composer, 0)
            }
            composer.endReplaceGroup()
            // A dimmer closing note, at 50% white and 11 sp with a 15 sp line height, explains
            // what the check looks for and that finding nothing does not rule out surveillance.
            Text__4IGK_g(
                "Проверка ищет совпадения пакетов с индикаторами Echap, доступ к экрану и уведомлениям, ПО удалённого доступа и признаки root. Название пакета можно скопировать; Orvanta не наблюдает за фактическим чтением данных другими приложениями. Отсутствие находок не гарантирует, что слежки нет.",
                null,
                Color.White.copy(alpha = 0.5f),
                11.sp,
                null,
                null,
                null,
                0L,
                null,
                null,
                15.sp,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                6,
                130034,
            )
            // Closes the column node opened at the top. It must come after the last child and
            // before tracing ends.
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
