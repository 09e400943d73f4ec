@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.camera2
import app.ui.compose.Layouts.ComposeHelpers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScopeInstance
import app.ui.compose.Spacer
import app.ui.compose.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import app.ui.compose.rowMeasurePolicy
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import app.ui.compose.emit
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import app.ui.compose.Text__4IGK_g as Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import app.camera.usecase.DrawUtils
import app.chat.ui.StartupTaskLambda
import pelvivel.ActionDispatcher
import pelvivel.AppListContent
import kotlin.collections.throwIndexOverflow
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.compose.ModifierHelpers

/**
 * Holds the callbacks and state holders the sheet needs and is itself the column-scoped body
 * function. Compose calls invoke with the column scope, the active Composer and an Int of flags;
 * all fields are read-only, so anything kept between calls lives in the Composer's remembered
 * slots.
 */
class QuickMediaSheet(
    val controller: ActivityLauncher<Array<String>>,
    val onGalleryClick: () -> Unit,
    val onItemSelect: (RecentMedia) -> Unit,
    val onItemSwipe: (RecentMedia) -> Unit,
    val selectedItems: SnapshotStateList<RecentMedia>,
    val items: State<List<RecentMedia>>,
    val onItemRemove: (List<RecentMedia>) -> Unit,
    val onCameraClick: () -> Unit,
    val selectedTab: MutableIntState,
    val hasFullAccess: MutableState<Boolean>,
    val onDocumentClick: () -> Unit,
    val onVoiceClick: () -> Unit,
    val onMusicClick: () -> Unit,
    val onAppsClick: (() -> Unit)?,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(scope: ColumnScope, composer: Composer, intValue: Int) {
        // Runs the full body unless the flags masked with 17 equal exactly 16 and the composer
        // allows skipping. Kotlin's infix and binds tighter than !=, so this reads (intValue and
        // 17) != 16. For example, flags 16 with skipping on go to skipToGroupEnd, while flags 17
        // or 0 always recompose.
        if (intValue and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Opens a trace section only while tracing is recording; the matching
                // traceEventEnd sits at the end of this branch under the same check.
                traceEventStart(-1315004365, intValue, -1, "su.garrotec.ui.media.QuickMediaSheet.<anonymous> (QuickMediaSheet.kt:207)")
            }
            // 16 dp is used as the corner radius and inner padding of the permission card and as
            // the send bar's corners and horizontal padding.
            val f = 16f
            // 12 dp is used for the chip corners, the chip side padding and the send bar's
            // vertical padding.
            val f1 = 12f
            // The outer column spans the width, stays above the navigation bar and keeps 16 dp at
            // the bottom; its children are 12 dp apart.
            val modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = Dp(16f))
            val spacedBy = Arrangement.spacedBy(Dp(12f))
            val policy = columnMeasurePolicy(spacedBy, Alignment.Start, composer, 6)
            val currentCompositeKeyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(modifier)
            val constructor = ComposeUiNode.Constructor
            // invalidApplier throws when no applier is attached, so nodes are never emitted into a
            // composition that cannot hold them.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // A new layout node is created only on first insertion; on recomposition useNode steps
            // onto the node already in the slot table, keeping it.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val composer1 = composer
            val updater = composer1
            // Writes the measure policy and composition locals to the node. The returned setter is
            // then used to store the composite key hash, which is only rewritten on insert or when
            // the remembered hash no longer matches.
            val keyHashSetter = ComposeHelpers.ComposeNodeHelper.setMeasurePolicy(ComposeUiNode, composer1, policy, composer1, currentCompositionLocalMap)
            if (composer1.inserting || composer1.rememberedValue() != currentCompositeKeyHash) {
                ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(currentCompositeKeyHash, composer1, currentCompositeKeyHash, keyHashSetter)
            }
            // Applies the materialized modifier; Updater.set only pushes it when inserting or when
            // the value differs from the last one.
            Updater<ComposeUiNode>(updater).set(materialized, ComposeUiNode.SetModifier)
            val columnScopeInstance = ColumnScopeInstance
            // First child: a row with 14 dp side padding holding the two big tiles 10 dp apart.
            val fillMaxWidth = Modifier.fillMaxWidth().padding(horizontal = Dp(14f))
            val spacedBy2 = Arrangement.spacedBy(Dp(10f))
            val policy2 = rowMeasurePolicy(spacedBy2, Alignment.Top, composer, 6)
            val currentCompositeKeyHash2 = composer.compoundKeyHash
            val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
            val materialized2 = composer.materialize(fillMaxWidth)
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
            val composer2 = composer
            val updater2 = composer2
            val keyHashSetter2 = ComposeHelpers.ComposeNodeHelper.setMeasurePolicy(ComposeUiNode, composer2, policy2, composer2, currentCompositionLocalMap2)
            if (composer2.inserting || composer2.rememberedValue() != currentCompositeKeyHash2) {
                ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(currentCompositeKeyHash2, composer2, currentCompositeKeyHash2, keyHashSetter2)
            }
            Updater<ComposeUiNode>(updater2).set(materialized2, ComposeUiNode.SetModifier)
            val rowScopeInstance = RowScopeInstance
            // Each tile takes weight 1, so the two split the row width left after the 10 dp gap
            // equally. A tile receives an icon, a title, a two-line subtitle, a two-color gradient
            // and its tap callback, with 3504 as its flags.
            MediaSheetUi.bigTile(
                3504,
                composer2,
                with(rowScopeInstance) { Modifier.weight(1.0f) },
                Icons.Default.PhotoCamera,
                "Камера",
                "Снять и сразу\nотправить",
                listOf(Color(4281587455L), Color(4281302015L)),
                onCameraClick,
            )
            // The gallery tile uses the same onGalleryClick callback as the All › link further
            // down.
            MediaSheetUi.bigTile(
                3504,
                composer2,
                with(rowScopeInstance) { Modifier.weight(1.0f) },
                Icons.Default.PhotoLibrary,
                "Галерея",
                "Фото и видео\nс устройства",
                listOf(Color(4290350335L), Color(4294930357L)),
                onGalleryClick,
            )
            // Closes the tile row so the tab row starts as a sibling inside the column.
            composer2.endNode()
            // Second child: tab chips 6 dp apart and vertically centred, followed by the All ›
            // link.
            val fillMaxWidth2 = Modifier.fillMaxWidth().padding(horizontal = Dp(14f))
            val spacedBy3 = Arrangement.spacedBy(Dp(6f))
            val policy3 = rowMeasurePolicy(spacedBy3, Alignment.CenterVertically, composer, 54)
            val currentCompositeKeyHash3 = composer.compoundKeyHash
            val currentCompositionLocalMap3 = composer.currentCompositionLocalMap
            val materialized3 = composer.materialize(fillMaxWidth2)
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
            val composer3 = composer
            val keyHashSetter3 = ComposeHelpers.ComposeNodeHelper.setMeasurePolicy(ComposeUiNode, composer3, policy3, composer3, currentCompositionLocalMap3)
            if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash3) {
                ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(currentCompositeKeyHash3, composer3, currentCompositeKeyHash3, keyHashSetter3)
            }
            // Sets the row's modifier and opens group 2081669416, which wraps the chip loop and is
            // closed right after it.
            ComposeHelpers.ComposeNodeHelper.setModifierAndStartGroup(ComposeUiNode, composer3, materialized3, composer, 2081669416)
            // The list order defines the tab index stored in selectedTab: 0 for Recent, 1 for
            // Photos and 2 for Videos.
            val iterator2 = listOf("Последние", "Фото", "Видео").iterator()
            var i3 = 0
            while (iterator2.hasNext()) {
                val obj = iterator2.next()
                val i6 = i3 + 1
                // i3 counts 0, 1 and 2 for the three labels; the guard only raises if the counter
                // had wrapped below zero.
                if (i3 < 0) {
                    throwIndexOverflow()
                }
                val str = obj
                // Chip styling keys off the shared index. For example, with selectedTab at 1 the
                // Photos chip gets bold white text on the two-color gradient, while the others get
                // medium text at 60 % white on a flat 6 % white fill made from two equal colors.
                val isSelected = selectedTab.intValue == i3
                val sp = 13.sp
                val fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                val color = if (isSelected) Color.White else Color.White.copy(alpha = 0.6f)
                val modifierF = ModifierHelpers.ModifierHelper.clipRounded(f1, Modifier)
                val brushLinearGradient = if (isSelected) Brush.linearGradient(listOf(Color(4281302015L), Color(4287257855L))) else Brush.linearGradient(listOf(Color.White.copy(alpha = 0.06f), Color.White.copy(alpha = 0.06f)))
                val modifierBackground = modifierF.background(brushLinearGradient)
                // Each chip's click action lives in its own replace group, so the remembered slots
                // stay aligned per iteration.
                composer3.startReplaceGroup(-1462618934)
                // SelectTabAction is built from the chip index and the shared selectedTab holder,
                // and is rebuilt only when the index changed since the last run or the slot is
                // empty.
                val objChanged = composer3.changed(i3)
                var rememberedValue = composer3.rememberedValue()
                if (objChanged || rememberedValue === Composer.Empty) {
                    rememberedValue = SelectTabAction(i3, selectedTab, 0)
                    composer3.updateRememberedValue(rememberedValue)
                }
                // The remembered object must be a () -> Unit, otherwise this cast throws
                // ClassCastException.
                val modifierClickable = modifierBackground.clickable(onClick = rememberedValue as () -> Unit)
                composer3.endReplaceGroup()
                // Padding comes after clickable, so the whole 12 by 6 dp padded area around the
                // label is tappable and sits on the rounded background.
                Text(
                    str,
                    modifierClickable.padding(
                        horizontal = Dp(f1),
                        vertical = Dp(6f),
                    ),
                    color, sp, null,
                    fontWeight, null,
                    0L, null, null, 0L, 0,
                    false, 0, 0, null,
                    null, composer3, 3072,
                    0, 131024,
                )
                i3 = i6
            }
            composer3.endReplaceGroup()
            // The weighted spacer absorbs the leftover row width, pushing the All › link to the
            // far end.
            Spacer(with(rowScopeInstance) { Modifier.weight(1.0f) }, composer3, 0)
            val sp2 = 13.sp
            val color2 = Color(4281587455L)
            // The All › link passes onGalleryClick straight to clickable, with no remembered
            // wrapper.
            val modifierClickable2 = Modifier.clickable(onClick = onGalleryClick)
            Text(
                "Все ›",
                modifierClickable2, color2, sp2,
                null, null,
                null, 0L, null, null,
                0L, 0, false,
                0, 0, null, null, composer3, 3462, 0, 131056,
            )
            // Closes the tab row; what comes next depends on hasFullAccess and on the items.
            composer3.endNode()
            // hasFullAccess is snapshot state, so reading it here redraws the sheet when access
            // changes; false shows a permission card in place of the media strip.
            if (!hasFullAccess.value) {
                composer3.startReplaceGroup(872208211)
                val modifier3 = Modifier.fillMaxWidth().padding(horizontal = Dp(14f))
                val modifierJ = ModifierHelpers.ModifierHelper.roundedClip(modifier3, f)
                val brushG1 = Color.White.copy(alpha = 0.05f)
                val modifierBackground2 = modifierJ.background(brushG1)
                // The card is clipped to a 16 dp rounded shape, filled at 5 % white and outlined
                // with a 1 dp, 8 % white border before the click handler is added.
                val modifierBorder = ModifierHelpers.ModifierHelper.roundedBorder(f, modifierBackground2, Dp(1f), Color.White.copy(alpha = 0.08f))
                composer3.startReplaceGroup(-1772967982)
                // BulletItem gets the launcher that takes a string array plus the gallery
                // callback. It is rebuilt when the launcher instance or the callback changes, and
                // a tap on the card runs it.
                val objChangedInstance = composer3.changedInstance(controller) or composer3.changed(onGalleryClick)
                var rememberedValue2 = composer3.rememberedValue()
                if (objChangedInstance || rememberedValue2 === Composer.Empty) {
                    rememberedValue2 = BulletItem(2, controller, onGalleryClick)
                    composer3.updateRememberedValue(rememberedValue2)
                }
                val modifierClickable3 = modifierBorder.clickable(onClick = rememberedValue2 as () -> Unit)
                composer3.endReplaceGroup()
                // The 16 dp inner padding comes after clickable, so the padded area is part of the
                // tap target.
                val modifierLd = modifierClickable3.padding(Dp(f))
                // The box aligns its content top-start and does not pass minimum constraints on to
                // its child.
                val maybeCachedBoxMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                val currentCompositeKeyHash4 = composer.compoundKeyHash
                val currentCompositionLocalMap4 = composer.currentCompositionLocalMap
                val materialized4 = composer.materialize(modifierLd)
                val constructor4 = ComposeUiNode.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor4)
                } else {
                    composer.useNode()
                }
                val updater4 = composer3
                val keyHashSetter4 = ComposeHelpers.ComposeNodeHelper.setMeasurePolicy(ComposeUiNode, composer3, maybeCachedBoxMeasurePolicy, composer3, currentCompositionLocalMap4)
                if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash4) {
                    ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(currentCompositeKeyHash4, composer3, currentCompositeKeyHash4, keyHashSetter4)
                }
                Updater<ComposeUiNode>(updater4).set(materialized4, ComposeUiNode.SetModifier)
                val boxScopeInstance = BoxScopeInstance
                // Two different string literals are compared, so isPlayBuild is always 0 and both texts
                // below always take their first variant.
                val isPlayBuild = if ("site" == "play") 1 else 0
                // The column inside the box stacks the title above the explanation with no extra
                // spacing.
                val columnMeasurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer3, 0)
                val currentCompositeKeyHash5 = composer.compoundKeyHash
                val currentCompositionLocalMap5 = composer3.currentCompositionLocalMap
                val materialized5 = composer.materialize(Modifier)
                val constructor5 = ComposeUiNode.Constructor
                if (composer3.applier == null) {
                    invalidApplier()
                }
                composer3.startReusableNode()
                if (composer3.inserting) {
                    composer3.createNode(constructor5)
                } else {
                    composer3.useNode()
                }
                val updater5 = composer3
                val keyHashSetter5 = ComposeHelpers.ComposeNodeHelper.setMeasurePolicy(ComposeUiNode, composer3, columnMeasurePolicy, composer3, currentCompositionLocalMap5)
                if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash5) {
                    ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(currentCompositeKeyHash5, composer3, currentCompositeKeyHash5, keyHashSetter5)
                }
                Updater<ComposeUiNode>(updater5).set(materialized5, ComposeUiNode.SetModifier)
                val columnScopeInstance2 = ColumnScopeInstance
                val permissionTitle = if (isPlayBuild == 0) "Показать последние снимки и видео" else "Выбрать фото и видео"
                val sp3 = 14.sp
                val fontWeight2 = FontWeight.SemiBold
                Text(
                    permissionTitle, null,
                    0L, sp3,
                    null, fontWeight2, null,
                    0L, null, null,
                    0L, 0, false,
                    0, 0, null, null, composer3, 199680,
                    0, 131030,
                )
                val permissionText = if (isPlayBuild == 0) "Garrotec покажет свежие фото из камеры и загрузок. Нужен доступ к фото — можно дать только к выбранным." else "Откроется системный выбор: Garrotec получит только те снимки, которые вы отметите."
                val sp4 = 12.sp
                Text(
                    permissionText,
                    null,
                    Color.White.copy(alpha = 0.6f),
                    sp4,
                    null, null,
                    null,
                    0L, null, null,
                    0L, 0, false,
                    0, 0, null, null, composer3, 3456, 0,
                    131058,
                )
                // Closes the inner column, then the box, then the card's replace group.
                composer3.endNode()
                composer3.endNode()
                composer3.endReplaceGroup()
            } else {
                // items is read through .value, so the sheet recomposes when the list changes.
                val list = items
                // An empty list shows a single placeholder line ("no shots yet"), with no lazy row
                // and no selection bar.
                if (list.value.isEmpty()) {
                    composer3.startReplaceGroup(873734651)
                    Text(
                        "Снимков пока нет", Modifier.padding(horizontal = Dp(16f), vertical = Dp(0f)),
                        Color.White.copy(alpha = 0.5f), 13.sp,
                        null, null, null,
                        0L, null, null,
                        0L, 0, false,
                        0, 0, null, null, composer3, 3510, 0, 131056,
                    )
                    composer3.endReplaceGroup()
                } else {
                    composer3.startReplaceGroup(874090531)
                    // Tab 1 shows photos only, tab 2 videos only, any other tab everything
                    val intValue1 = selectedTab.intValue
                    // For example, with items [photo A, video B, photo C], tab 1 yields [A, C],
                    // tab 2 yields [B], and tab 0 passes the state's own list through. Tabs 1 and
                    // 2 build a new ArrayList on every run.
                    val filtered = if (intValue1 != 1) {
                        if (intValue1 != 2) {
                            list.value
                        } else {
                            val list2 = list.value
                            val destination = ArrayList<RecentMedia>()
                            for (obj2 in list2) {
                                if (obj2.isVideo) {
                                    destination.add(obj2)
                                }
                            }
                            destination
                        }
                    } else {
                        val list3 = list.value
                        val destination2 = ArrayList<RecentMedia>()
                        for (obj3 in list3) {
                            if (!obj3.isVideo) {
                                destination2.add(obj3)
                            }
                        }
                        destination2
                    }
                    val paddingValuesM1811a = PaddingValues(horizontal = Dp(14f), vertical = Dp(0f))
                    val spacedBy4 = DrawUtils.ComposeUtils.spacedByInGroup(8f, Arrangement, composer3, -1772908438)
                    val selected = selectedItems
                    // The row content is rebuilt when the filtered list instance, onItemSelect or
                    // onItemSwipe changes. selectedItems is passed in but is not a key, so the
                    // content keeps the selection list it was built with until a key changes.
                    val objChangedInstance2 = composer3.changedInstance(filtered) or composer3.changed(onItemSelect)
                    val modifierJ2 = composer3.changed(onItemSwipe)
                    var rememberedValue3 = composer3.rememberedValue()
                    if (objChangedInstance2 or modifierJ2 || rememberedValue3 === Composer.Empty) {
                        rememberedValue3 = AppListContent(12, filtered, selected, onItemSelect, onItemSwipe)
                        composer3.updateRememberedValue(rememberedValue3)
                    }
                    composer3.endReplaceGroup()
                    // The lazy row scrolls horizontally with 14 dp side content padding and the
                    // spacing from spacedByInGroup; the remembered object must be a LazyListScope
                    // extension, or the cast fails.
                    composer3.emit { LazyRow(contentPadding = paddingValuesM1811a, horizontalArrangement = spacedBy4, content = rememberedValue3 as LazyListScope.() -> Unit) }
                    // Reading the snapshot list here redraws the sheet when the selection changes.
                    // An empty selection shows the usage hint; otherwise the send bar appears.
                    if (selected.isEmpty()) {
                        composer3.startReplaceGroup(875365499)
                        Text(
                            "Нажмите — посмотреть · кружок — выбрать несколько · смахните вверх — отправить сразу",
                            Modifier.padding(horizontal = Dp(16f), vertical = Dp(0f)),
                            Color.White.copy(alpha = 0.5f), 11.sp,
                            null, null,
                            null, 0L, null, null,
                            0L, 0, false,
                            0, 0, null, null, composer3, 3510, 0, 131056,
                        )
                        composer3.endReplaceGroup()
                    } else {
                        composer3.startReplaceGroup(875759354)
                        // The send bar is full width with a 14 dp side margin and 16 dp rounded
                        // corners, and uses the same gradient as the selected tab chip.
                        val modifierBackground3 = ModifierHelpers.ModifierHelper.roundedClip(
                            Modifier.fillMaxWidth().padding(horizontal = Dp(14f)),
                            f,
                        ).background(
                            Brush.linearGradient(listOf(Color(4281302015L), Color(4287257855L))),
                        )
                        composer3.startReplaceGroup(-1772854417)
                        // ActionDispatcher takes the selection, the removal callback and the items
                        // state. It is rebuilt when items or onItemRemove changes, and runs on a
                        // tap on the bar outside the reset link.
                        val objChanged2 = composer3.changed(items) or composer3.changed(onItemRemove)
                        var modifierJ3 = composer3.rememberedValue()
                        if (objChanged2 || modifierJ3 === Composer.Empty) {
                            modifierJ3 = ActionDispatcher(selected, onItemRemove, items, 17)
                            composer3.updateRememberedValue(modifierJ3)
                        }
                        val modifierClickable4 = modifierBackground3.clickable(onClick = modifierJ3 as () -> Unit)
                        composer3.endReplaceGroup()
                        val startVar = f1
                        val modifierPadding = modifierClickable4.padding(horizontal = Dp(f), vertical = Dp(startVar))
                        val rowMeasurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer3, 48)
                        val currentCompositeKeyHash6 = composer.compoundKeyHash
                        val currentCompositionLocalMap6 = composer3.currentCompositionLocalMap
                        val materialized6 = composer.materialize(modifierPadding)
                        val constructor6 = ComposeUiNode.Constructor
                        if (composer3.applier == null) {
                            invalidApplier()
                        }
                        composer3.startReusableNode()
                        if (composer3.inserting) {
                            composer3.createNode(constructor6)
                        } else {
                            composer3.useNode()
                        }
                        val updater6 = composer3
                        val keyHashSetter6 = ComposeHelpers.ComposeNodeHelper.setMeasurePolicy(ComposeUiNode, composer3, rowMeasurePolicy, composer3, currentCompositionLocalMap6)
                        if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash6) {
                            ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(currentCompositeKeyHash6, composer3, currentCompositeKeyHash6, keyHashSetter6)
                        }
                        Updater<ComposeUiNode>(updater6).set(materialized6, ComposeUiNode.SetModifier)
                        val rowScopeInstance2 = RowScopeInstance
                        // The label shows the live count, so 3 selected items give "Отправить
                        // выбранное: 3"; weight 1 lets it take all the width the reset link does
                        // not use.
                        Text(
                            "Отправить выбранное: ${selected.size}",
                            with(rowScopeInstance2) { Modifier.weight(1.0f) },
                            Color.White, 15.sp,
                            null, FontWeight.Bold,
                            null, 0L, null, null,
                            0L, 0, false,
                            0, 0, null, null, composer3, 200064,
                            0, 131024,
                        )
                        val colorA3 = Color.White.copy(alpha = 0.8f)
                        val sp5 = 13.sp
                        // StartupTaskLambda is remembered with no keys, so it keeps the
                        // selectedItems list it was first given for as long as this group stays in
                        // the composition. A tap on the reset link runs it.
                        composer3.startReplaceGroup(2081862420)
                        var rememberedValue4 = composer3.rememberedValue()
                        if (rememberedValue4 === Composer.Empty) {
                            rememberedValue4 = StartupTaskLambda(selected, 10)
                            composer3.updateRememberedValue(rememberedValue4)
                        }
                        val modifierClickable5 = Modifier.clickable(onClick = rememberedValue4 as () -> Unit)
                        composer3.endReplaceGroup()
                        Text(
                            "Сбросить", modifierClickable5, colorA3, sp5, null, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 3462,
                            0, 131056,
                        )
                        // Closes the send bar row, then its replace group.
                        composer3.endNode()
                        composer3.endReplaceGroup()
                    }
                    // Closes the group opened for a non-empty list.
                    composer3.endReplaceGroup()
                }
            }
            // Last child of the column: the small actions, spread evenly across the width.
            val modifier4 = Modifier.fillMaxWidth().padding(horizontal = Dp(14f))
            val rowMeasurePolicy2 = rowMeasurePolicy(Arrangement.SpaceEvenly, Alignment.Top, composer3, 6)
            val currentCompositeKeyHash7 = composer.compoundKeyHash
            val currentCompositionLocalMap7 = composer3.currentCompositionLocalMap
            val materialized7 = composer.materialize(modifier4)
            val constructor7 = ComposeUiNode.Constructor
            if (composer3.applier == null) {
                invalidApplier()
            }
            composer3.startReusableNode()
            if (composer3.inserting) {
                composer3.createNode(constructor7)
            } else {
                composer3.useNode()
            }
            val updater7 = composer3
            val keyHashSetter7 = ComposeHelpers.ComposeNodeHelper.setMeasurePolicy(
                ComposeUiNode, composer3, rowMeasurePolicy2,
                composer3, currentCompositionLocalMap7,
            )
            if (composer3.inserting || composer3.rememberedValue() != currentCompositeKeyHash7) {
                ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(currentCompositeKeyHash7, composer3, currentCompositeKeyHash7, keyHashSetter7)
            }
            Updater<ComposeUiNode>(updater7).set(materialized7, ComposeUiNode.SetModifier)
            val rowScopeInstance3 = RowScopeInstance
            // Each action gets an icon, a label, an accent color and its callback, with 432 as
            // flags; the callbacks are passed through as they are, with nothing remembered.
            MediaSheetUi.smallAction(
                Icons.Default.Description,
                "Документ",
                Color(4285114367L),
                onDocumentClick,
                composer3,
                432,
            )
            MediaSheetUi.smallAction(
                Icons.Default.Mic,
                "Голос",
                Color(4290350335L),
                onVoiceClick,
                composer3,
                432,
            )
            MediaSheetUi.smallAction(
                Icons.Default.Audiotrack,
                "Музыка",
                Color(4294934169L),
                onMusicClick,
                composer3,
                432,
            )
            // The optional apps action sits in its own replace group, so the row's slots line up
            // whether or not onAppsClick is null; a null callback leaves the row with three
            // actions.
            composer3.startReplaceGroup(2081880380)
            onAppsClick?.let { onClick ->
                MediaSheetUi.smallAction(Icons.Default.Apps, "Приложения", Color(4290350335L), onClick, composer3, 432)
            }
            // Closes the apps group, the actions row and the outer column.
            composer3.endReplaceGroup()
            composer3.endNode()
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves every node from the previous run in place, unchanged.
            composer.skipToGroupEnd()
        }
    }

}
