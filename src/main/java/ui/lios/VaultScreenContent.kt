/*
 * Renders the vault screen as a composable function object. A full-window Box holds a backdrop, an
 * arc and a scrolling Column, and what the Column shows depends on the Report held in vaultState.
 * While that state is null, the Column shows only a header and a waiting line. Once a Report is
 * present, it adds a usage card, section rows, a finding summary and finding rows, key cards, the
 * status message and two cleanup buttons. Each layout node is built by hand through the Composer,
 * and the replace groups around conditional or looped parts must stay balanced on every branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package ui.lios

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.BoxScopeInstance
import app.ui.compose.columnMeasurePolicy
import androidx.compose.foundation.layout.ColumnScopeInstance
import app.ui.compose.padding_3ABfNKs
import app.ui.compose.padding_VpY3zN4
import app.ui.compose.padding_qDBjuR0
import app.ui.compose.rowMeasurePolicy
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import app.ui.compose.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Key
import app.ui.compose.Icon_ww6aTOc
import app.ui.compose.Text__4IGK_g
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.traceEventEnd
import app.ui.compose.ComposeNodeHelper
import app.diagnostics.report.Finding
import app.diagnostics.report.Key as KeyEntry
import app.diagnostics.report.Report
import app.diagnostics.report.Section
import ui.lios.CacheCleaner
import app.util.FullScreenDialogWindow
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import app.ui.compose.emit
import app.ui.compose.size_3ABfNKs
import app.ui.compose.height_3ABfNKs
import app.ui.compose.RoundedCornerShape_0680j_4
import androidx.compose.foundation.verticalScroll
import app.ui.compose.rememberScrollState

/**
 * Holds everything the screen reads or hands on. onBack goes to the header, and vaultState and
 * statusMessage are read during composition. cacheCleaner, context, statusMessage and
 * refreshCounter are passed into the two remembered cleanup actions. Because it is a (Composer,
 * Int) -> Unit, an instance can be given wherever composable content of that shape is expected.
 */
class VaultScreenContent(
    val onBack: () -> Unit,
    val cacheCleaner: kotlinx.coroutines.CoroutineScope,
    val context: Context,
    val vaultState: MutableState<Report?>,
    val statusMessage: MutableState<String>,
    val refreshCounter: MutableIntState
) : (Composer, Int) -> Unit {
    /**
     * Composes the whole tree on each call. changed carries the caller's change bits, and only its
     * low two bits are tested here.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // When the low bits equal 2 and the composer is skipping, nothing this lambda depends on
        // is marked changed, so the whole group is skipped and the previous output is kept.
        if (((changed and 3) == 2) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace start and end are guarded by the same check, so a trace section opened
            // here is closed at the bottom of this branch.
            if (isTraceInProgress()) {
                traceEventStart(
                    -797531939,
                    changed,
                    -1,
                    "su.garrotec.ui.lios.VaultScreen.<anonymous> (VaultScreen.kt:106)"
                )
            }
            // Emitted before the Box node is opened, so it is not a child of the layout tree built
            // below.
            composer.emit { FullScreenDialogWindow() }
            // The root Box fills the window and stacks its children from the top-start corner, so
            // later children draw over earlier ones.
            val modifier = Modifier.fillMaxSize()
            val topStart = Alignment.Companion.TopStart
            val measurePolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            // The position hash and the current composition locals are captured before the node
            // starts, and both are then written onto that node.
            val compositeKeyHash = composer.compoundKeyHash
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            // Materializing resolves any composed modifier elements against this composer before
            // the modifier is stored on the node.
            val materializeModifier = composer.materialize(modifier)
            val companion = ComposeUiNode.Companion
            val boxFactory = companion.Constructor
            // With no applier there is nowhere to insert nodes, so invalidApplier is called before
            // any node work starts. The same check comes before every node built in this method.
            if (composer.applier == null) {
                invalidApplier()
            }
            // On first composition a fresh node is created from the ComposeUiNode constructor. On
            // later passes the node already in this slot is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(boxFactory)
            } else {
                composer.useNode()
            }
            val boxUpdater = composer
            // Sets the measure policy and composition locals on the node, and returns the setter
            // used just below for the key hash.
            val boxKeyHashSetter = ComposeNodeHelper.setPolicyAndLocals(
                companion,
                boxUpdater,
                measurePolicy,
                boxUpdater,
                currentCompositionLocalMap
            )
            // The key hash is written only when inserting or when the remembered hash differs from
            // the current one, so an unchanged node is not rewritten on each recomposition.
            if (boxUpdater.inserting || (boxUpdater
                    .rememberedValue() != Integer.valueOf(compositeKeyHash))
            ) {
                ComposeNodeHelper.setCompositeKeyHash(
                    compositeKeyHash,
                    boxUpdater,
                    compositeKeyHash,
                    boxKeyHashSetter
                )
            }
            // The modifier is set last, after policy, locals and key hash, using the materialized
            // form.
            Updater<ComposeUiNode>(boxUpdater).set(materializeModifier, companion.SetModifier)
            val box = BoxScopeInstance
            // The backdrop and arc are added before the Column, so they sit behind the scrolling
            // content.
            composer.emit {
            LiosBackdrop()
            }
            composer.emit {
            VaultPlanetArc()
            }
            // The content column fills the Box and keeps clear of the status and navigation bars.
            // It scrolls vertically from offset 0 and then gets 16 dp of padding inside the scroll
            // area, so the padding scrolls with the content.
            val contentModifier = padding_3ABfNKs(
                Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().verticalScroll(rememberScrollState(0, composer, 0, 1)),
                Dp(16.0f)
            )
            val verticalArrangement = Arrangement
            // Children are placed 12 dp apart and aligned to the start edge. That spacing applies
            // between every header, row, card and button below.
            val columnMeasurePolicy = columnMeasurePolicy(
                verticalArrangement.spacedBy(Dp(12.0f)), Alignment
                    .Companion.Start, composer, 6
            )
            // The same node steps as the Box: capture hash and locals, create or reuse the node,
            // push policy and locals, write the hash if needed, then set the modifier.
            val compositeKeyHash2 = composer.compoundKeyHash
            val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
            val materializeModifier2 = composer.materialize(
                contentModifier
            )
            val columnFactory = companion.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(columnFactory)
            } else {
                composer.useNode()
            }
            val columnUpdater = composer
            val columnKeyHashSetter = ComposeNodeHelper.setPolicyAndLocals(
                companion,
                columnUpdater,
                columnMeasurePolicy,
                columnUpdater,
                currentCompositionLocalMap2
            )
            if (columnUpdater.inserting || (columnUpdater
                    .rememberedValue() != Integer.valueOf(compositeKeyHash2))
            ) {
                ComposeNodeHelper.setCompositeKeyHash(
                    compositeKeyHash2,
                    columnUpdater,
                    compositeKeyHash2,
                    columnKeyHashSetter
                )
            }
            Updater<ComposeUiNode>(columnUpdater).set(materializeModifier2, companion.SetModifier)
            val column = ColumnScopeInstance
            // Opens the outer replace group for the column's children. It is closed early on the
            // null path and after the final spacer on the loaded path.
            composer.startReplaceGroup(1856010222)
            val arrowBack: ImageVector = Icons.AutoMirrored.Filled.ArrowBack
            // The header receives the back callback and the back arrow icon, so a back tap reaches
            // onBack.
            composer.emit {
            LiosHeader(
                "Garrotec Vault",
                "Зашифрованное локальное хранилище",
                onBack,
                arrowBack
            )
            }
            // vaultState is read once, so the null test and every later use in this pass see the
            // same Report.
            val value = vaultState.value
            // Opens the group for the waiting text. Both branches close it first, so later groups
            // never nest inside it.
            composer.startReplaceGroup(-355765934)
            // A null Report means nothing is counted yet. Only the header and this waiting line
            // are shown, with no cards, findings, keys or buttons.
            if (value == null) {
                Text__4IGK_g(
                    "Считаю…",
                    null,
                    ColorOverlay,
                    15.sp,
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
                    131058
                )
                // Two ends are needed here. The first closes the waiting-text group and the second
                // closes the outer children group, because this branch adds nothing more.
                composer.endReplaceGroup()
                composer.endReplaceGroup()
            } else {
                // On the loaded path the waiting-text group is closed empty straight away. The
                // outer group stays open until after the last spacer.
                composer.endReplaceGroup()
                composer.emit {
                UsageCard(value)
                }
                // Section rows sit in their own group, so a change in the number of sections only
                // shifts slots inside this group.
                composer.startReplaceGroup(-355759837)
                for (section: Section in value.sections) {
                    composer.emit {
                    SectionRow(section)
                    }
                }
                composer.endReplaceGroup()
                val white = Color.White
                val sp2 = 23.sp
                val bold = FontWeight.Bold
                // Title of the checks block: white, 23 sp, bold. The padding adds 8 dp on one side
                // only, with the other three sides at zero.
                Text__4IGK_g(
                    "Проверка хранилища",
                    padding_qDBjuR0(
                        Modifier,
                        Dp(0.0f),
                        Dp(8.0f),
                        Dp(0.0f),
                        Dp(0.0f)
                    ),
                    white,
                    sp2,
                    null,
                    bold,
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
                    200118,
                    0,
                    131024
                )
                // Opens the group for the optional summary row. none returns true for an empty
                // list, so the row also appears when the report has no findings at all.
                composer.startReplaceGroup(-355752957)
                val list = value.findings
                // Reassuring row shown when no finding is flagged as serious
                if (list.none { finding -> finding.serious }) {
                    // The row uses the bare Modifier, packs its children from the start and
                    // centres them vertically.
                    val rowModifier = Modifier
                    val clearRowMeasurePolicy = rowMeasurePolicy(
                        Arrangement.Start,
                        Alignment.Companion.CenterVertically,
                        composer,
                        48
                    )
                    // The summary row is a node like the others. The badge Box, spacer and text
                    // created next become its children.
                    val clearRowKeyHash = composer.compoundKeyHash
                    val clearRowLocalMap = composer.currentCompositionLocalMap
                    val clearRowModifier = composer.materialize(rowModifier)
                    val clearRowFactory = companion.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(clearRowFactory)
                    } else {
                        composer.useNode()
                    }
                    val clearRowUpdater = composer
                    val clearRowKeyHashSetter = ComposeNodeHelper.setPolicyAndLocals(
                        companion,
                        clearRowUpdater,
                        clearRowMeasurePolicy,
                        clearRowUpdater,
                        clearRowLocalMap
                    )
                    if (clearRowUpdater.inserting || (clearRowUpdater
                            .rememberedValue() != Integer.valueOf(clearRowKeyHash))
                    ) {
                        ComposeNodeHelper.setCompositeKeyHash(
                            clearRowKeyHash,
                            clearRowUpdater,
                            clearRowKeyHash,
                            clearRowKeyHashSetter
                        )
                    }
                    Updater<ComposeUiNode>(clearRowUpdater).set(clearRowModifier, companion.SetModifier)
                    val row = RowScopeInstance
                    // The badge is a 34 dp circle, clipped and then outlined with a 2 dp muted
                    // border in the same circle shape, so the border follows the clipped edge.
                    val circleModifier = (size_3ABfNKs(
                            rowModifier,
                            Dp(34.0f)
                        )).clip(CircleShape)
                    val borderWidth = Dp(2.0f)
                    val badgeModifier = circleModifier.border(borderWidth, ColorMuted, CircleShape)
                    // The badge Box centres its single child, the check icon.
                    val badgeMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                    val badgeKeyHash = composer.compoundKeyHash
                    val badgeLocalMap = composer.currentCompositionLocalMap
                    val materializedBadgeModifier = composer.materialize(badgeModifier)
                    val badgeFactory = companion.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(badgeFactory)
                    } else {
                        composer.useNode()
                    }
                    val badgeUpdater = composer
                    val badgeKeyHashSetter = ComposeNodeHelper.setPolicyAndLocals(
                        companion,
                        badgeUpdater,
                        badgeMeasurePolicy,
                        badgeUpdater,
                        badgeLocalMap
                    )
                    if (badgeUpdater.inserting || (badgeUpdater
                            .rememberedValue() != Integer.valueOf(badgeKeyHash))
                    ) {
                        ComposeNodeHelper.setCompositeKeyHash(
                            badgeKeyHash,
                            badgeUpdater,
                            badgeKeyHash,
                            badgeKeyHashSetter
                        )
                    }
                    Updater<ComposeUiNode>(badgeUpdater).set(materializedBadgeModifier, companion.SetModifier)
                    val badge = BoxScopeInstance
                    // The check icon is 20 dp inside the 34 dp badge, which leaves 7 dp on each
                    // side. It is tinted muted and has no content description.
                    Icon_ww6aTOc(
                        Icons.Default.Check,
                        null,
                        size_3ABfNKs(rowModifier, Dp(20.0f)),
                        ColorMuted,
                        composer,
                        3504,
                        0
                    )
                    // Closes the badge Box, so the spacer and text that follow belong to the row.
                    composer.endNode()
                    // A 12 dp gap between the badge and the message text.
                    Spacer(app.ui.compose.width_3ABfNKs(rowModifier, Dp(12.0f)), composer, 6)
                    Text__4IGK_g(
                        "Лишнего открытым не найдено",
                        null,
                        ColorMuted,
                        17.sp,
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
                        131058
                    )
                    // Closes the summary row node.
                    composer.endNode()
                }
                composer.endReplaceGroup()
                // One FindingRow per finding, serious or not, in list order. Their own group keeps
                // these slots apart from the summary row above.
                composer.startReplaceGroup(-355733369)
                for (finding: Finding in list) {
                    composer.emit {
                    FindingRow(finding)
                    }
                }
                composer.endReplaceGroup()
                // Same header style as the checks title: white, 23 sp, bold, with 8 dp of extra
                // space on one side.
                Text__4IGK_g(
                    "Ключи устройства",
                    padding_qDBjuR0(
                        Modifier,
                        Dp(0.0f),
                        Dp(8.0f),
                        Dp(0.0f),
                        Dp(0.0f)
                    ),
                    Color.White,
                    23.sp,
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
                    200118,
                    0,
                    131024
                )
                // Explanatory line about where the vault key is kept. It sets a 20 sp line height
                // so that wrapped lines are spaced evenly.
                Text__4IGK_g(
                    "Ключ хранилища не лежит файлом рядом с данными — он в Android Keystore и не покидает его.",
                    null,
                    Color(4288656088L),
                    15.sp,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    20.sp,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    3462,
                    6,
                    130034
                )
                composer.startReplaceGroup(-355719337)
                // The key list drives both the placeholder and the loop of cards.
                val list2 = value.keys
                // An empty key list shows a single placeholder line, and the loop below then runs
                // zero times.
                if (list2.isEmpty()) {
                    Text__4IGK_g(
                        "Ключей пока нет",
                        null,
                        ColorOverlay,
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
                        131058
                    )
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-355714863)
                // The loop iterates by hand with a running index. index holds the next value of i
                // and is stored back only at the end of each pass.
                val iterator = list2.iterator()
                var i = 0
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val index = i + 1
                    // Guards against the counter wrapping past Int.MAX_VALUE to a negative value
                    // before it is used for parity.
                    if (i < 0) {
                        throw ArithmeticException("Index overflow has happened.")
                    }
                    // Each element is cast to the report's Key type, imported as KeyEntry. An
                    // element of another type throws ClassCastException here.
                    val keyEntry = next as KeyEntry
                    // Rows alternate between two accent palettes
                    val parity = i % 2
                    // Keys at positions 0, 2 and 4 use ColorAccent, and positions 1 and 3 use the
                    // second colour. This colour also tints the icon tile below.
                    val color = (if (parity == 0) ColorAccent else Color(4291263999L))
                    val companion6 = Modifier
                    // A full-width glass card whose gradient runs from the row colour at 70% alpha
                    // to the surface colour at 50%, with 22 dp rounded corners.
                    val glassModifier = companion6.fillMaxWidth().glassSurface(
                        listOf(*arrayOf<Color>(
                                color.copy(alpha = 0.7f),
                                ColorSurface.copy(alpha = 0.5f)
                            )),
                        RoundedCornerShape_0680j_4(Dp(22.0f)),
                        false
                    )
                    // Padding of 14 dp and 12 dp on the two axes, applied inside the glass card so
                    // the content stays off its rounded edge.
                    val rowPadding = padding_VpY3zN4(
                        glassModifier,
                        Dp(14.0f),
                        Dp(12.0f)
                    )
                    val vertical = Alignment.Companion.CenterVertically
                    val start = Arrangement.Start
                    // The card contents sit in a Row that packs from the start and centres
                    // vertically, so the 48 dp tile and the two text lines line up on their
                    // middles.
                    val rowMeasurePolicy = rowMeasurePolicy(start, vertical, composer, 48)
                    val compositeKeyHash3 = composer.compoundKeyHash
                    val currentCompositionLocalMap3 = composer.currentCompositionLocalMap
                    val materializeModifier3 = composer.materialize(
                        rowPadding
                    )
                    // The card Row is created or reused like the other nodes. Each key gets its
                    // own node because the loop runs the node steps once per key.
                    val keyRowFactory = companion.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(keyRowFactory)
                    } else {
                        composer.useNode()
                    }
                    val keyRowUpdater = composer
                    val keyRowKeyHashSetter = ComposeNodeHelper.setPolicyAndLocals(
                        companion,
                        keyRowUpdater,
                        rowMeasurePolicy,
                        keyRowUpdater,
                        currentCompositionLocalMap3
                    )
                    if (keyRowUpdater.inserting || (keyRowUpdater
                            .rememberedValue() != Integer.valueOf(compositeKeyHash3))
                    ) {
                        ComposeNodeHelper.setCompositeKeyHash(
                            compositeKeyHash3,
                            keyRowUpdater,
                            compositeKeyHash3,
                            keyRowKeyHashSetter
                        )
                    }
                    Updater<ComposeUiNode>(keyRowUpdater).set(materializeModifier3, companion.SetModifier)
                    val row2 = RowScopeInstance
                    // A 48 dp icon tile with a key icon. Its gradient pair follows the same parity
                    // as the card, and its tint is the card colour.
                    composer.emit {
                    LiosIconTile(
                        if (parity == 0) {
                            listOf(*arrayOf<Color>(
                                    Color(4279127162L),
                                    Color(4279382112L)
                                ))
                        } else {
                            listOf(*arrayOf<Color>(
                                    Color(4283048832L),
                                    Color(4280949340L)
                                ))
                        },
                        Dp(48.0f),
                        Icons.Default.Key,
                        null,
                        color
                    )
                    }
                    // A 14 dp gap between the tile and the text column.
                    Spacer(app.ui.compose.width_3ABfNKs(companion6, Dp(14.0f)), composer, 6)
                    // weight is a RowScope member, so it is called within the row scope. A weight
                    // of 1 with fill false lets the column take at most the width left after the
                    // tile and the gap, and no more than the text needs.
                    val weightModifier = with(row2) {
                        companion6.weight(1.0f, false)
                    }
                    // The text column stacks the alias and level with no spacing, aligned to the
                    // start.
                    val columnMeasurePolicy2 = columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.Companion.Start,
                        composer,
                        0
                    )
                    val compositeKeyHash4 = composer.compoundKeyHash
                    val currentCompositionLocalMap4 = composer.currentCompositionLocalMap
                    val materializeModifier4 = composer.materialize(
                        weightModifier
                    )
                    val keyColumnFactory = companion.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(keyColumnFactory)
                    } else {
                        composer.useNode()
                    }
                    val keyColumnUpdater = composer
                    val keyColumnKeyHashSetter = ComposeNodeHelper.setPolicyAndLocals(
                        companion, keyColumnUpdater, columnMeasurePolicy2, keyColumnUpdater, currentCompositionLocalMap4
                    )
                    if (keyColumnUpdater.inserting || (keyColumnUpdater
                            .rememberedValue() != Integer.valueOf(compositeKeyHash4))
                    ) {
                        ComposeNodeHelper.setCompositeKeyHash(
                            compositeKeyHash4,
                            keyColumnUpdater,
                            compositeKeyHash4,
                            keyColumnKeyHashSetter
                        )
                    }
                    Updater<ComposeUiNode>(keyColumnUpdater).set(materializeModifier4, companion.SetModifier)
                    val column2 = ColumnScopeInstance
                    // The alias line is white, semibold and 17 sp. It is the only text here that
                    // passes non-default overflow, wrap and line-count arguments.
                    Text__4IGK_g(
                        keyEntry.alias,
                        null,
                        Color.White,
                        17.sp,
                        null,
                        FontWeight.SemiBold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        null,
                        composer,
                        200064,
                        3120,
                        120786
                    )
                    // The level text is coloured ColorTemporary when it begins with the given
                    // prefix, and ColorMuted otherwise. The match is exact and checks only the
                    // start of the string.
                    val level2 = keyEntry.level
                    Text__4IGK_g(
                        level2,
                        null,
                        (if (level2.startsWith("программно")) ColorTemporary else ColorMuted),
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
                        3072,
                        0,
                        131058
                    )
                    // Closes the text column and then the card Row, in that order, before the next
                    // key starts.
                    composer.endNode()
                    composer.endNode()
                    // i advances only after the card is fully closed, so the parity used above
                    // belongs to this key.
                    i = index
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-355674287)
                // The status line appears only for a non-empty message. An empty string adds no
                // text node.
                val message = statusMessage.value
                if (message.length > 0) {
                    Text__4IGK_g(
                        message,
                        null,
                        ColorAccent,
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
                        3456,
                        0,
                        131058
                    )
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(-355668342)
                // The temporary-files action is remembered. A new LaunchStateAction is built on
                // first composition, or when cacheCleaner or context is a different instance.
                // Otherwise the stored one is reused, so the button gets the same callback across
                // recompositions.
                val changedInstance = composer.changedInstance(cacheCleaner)
                val inputsChanged = changedInstance or composer.changedInstance(
                    context
                )
                var rememberedTemporary: Any? = composer.rememberedValue()
                if (
                    inputsChanged || rememberedTemporary === Composer.Empty
                ) {
                    // The last argument is 0 for this button and 1 for the media button, and the
                    // other arguments are the same for both.
                    val action = LaunchStateAction(cacheCleaner, context, statusMessage, refreshCounter, 0)
                    composer.updateRememberedValue(action)
                    rememberedTemporary = action
                }
                // The cast is needed because rememberedValue returns Any?. The value stored in
                // this slot is set only by the branch above.
                val onClearTemporary = rememberedTemporary as () -> Unit
                composer.endReplaceGroup()
                val rowModifier = Modifier
                val fullWidth = rowModifier.fillMaxWidth()
                val defaultIcons = Icons.Default
                // The temporary-files button is full width, with the DeleteSweep icon and the
                // ColorTemporary accent.
                composer.emit {
                LiosGlassButton(
                    "Очистить временные",
                    onClearTemporary,
                    fullWidth,
                    defaultIcons.DeleteSweep,
                    ColorTemporary
                )
                }
                // The same remember pattern sits in a separate group, so each button keeps its own
                // stored action and the two slots never collide.
                composer.startReplaceGroup(-355649421)
                val mediaInputsChanged =
                    composer.changedInstance(cacheCleaner) or composer.changedInstance(context)
                var rememberedMedia: Any? = composer.rememberedValue()
                if (
                    mediaInputsChanged || rememberedMedia === Composer.Empty
                ) {
                    val action = LaunchStateAction(cacheCleaner, context, statusMessage, refreshCounter, 1)
                    composer.updateRememberedValue(action)
                    rememberedMedia = action
                }
                val onClearMedia = rememberedMedia as () -> Unit
                composer.endReplaceGroup()
                // The media button passes ColorSecondary and ColorAccent, one more colour argument
                // than the temporary button.
                composer.emit {
                LiosGlassButton(
                    "Очистить медиа-кэш",
                    onClearMedia,
                    rowModifier.fillMaxWidth(),
                    defaultIcons.CleaningServices,
                    ColorSecondary,
                    ColorAccent
                )
                }
                // A footnote on what cleaning leaves alone, including files newer than ten
                // minutes. This class only shows that text and does not enforce the age rule.
                Text__4IGK_g(
                    "Архив переписки очисткой не затрагивается. Временные файлы моложе 10 минут не удаляются: возможно, их прямо сейчас показывает плеер.",
                    null,
                    ColorOverlay,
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
                    3462,
                    6,
                    130034
                )
                // An 8 dp spacer at the end of the column, inside the scroll area, which gives
                // room below the note when scrolled to the bottom.
                Spacer(
                    height_3ABfNKs(
                        rowModifier,
                        Dp(8.0f)
                    ),
                    composer,
                    6
                )
                // Closes the outer children group that was opened before the header.
                composer.endReplaceGroup()
            }
            // Closes the Column and the Box opened above.
            composer.endNode()
            composer.endNode()
            // Matches the trace start at the top of this branch, so the trace section closes once
            // the Box is finished.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
