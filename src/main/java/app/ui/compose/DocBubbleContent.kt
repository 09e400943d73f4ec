/*
 * Draws a document message bubble as a padded row holding a document icon, a weighted column and a
 * round bordered button. The column shows the file name, a line with a type chip and the size,
 * then either a transfer line or a tap hint. Each layout node is opened with startReusableNode,
 * given its measure policy, locals, key hash and modifier, and closed with endNode. The three
 * endNode calls must therefore match the opened nodes in nesting order: inner row, column, outer
 * row. Selection raises the button's fill and border alpha, and a non-null media switches the hint
 * for a transfer line.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import app.ui.compose.height_3ABfNKs
import app.ui.compose.padding_VpY3zN4
import androidx.compose.foundation.layout.rowMeasurePolicy
import app.ui.compose.width_3ABfNKs
import androidx.compose.foundation.shape.CircleShape
import app.ui.compose.Surface_T9BRK9s
import app.ui.compose.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import app.ui.compose.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.text.StringFormatter
import app.io.DocTransfer

import su.garrotec.viewmodel.Message
import app.compose.ModifierHelpers
import app.ui.compose.DocVisualInfo as DocVisual

class DocBubbleContent(
    val bubbleState: DocVisual,
    val media: DocTransfer?,
    val selected: Boolean,
    val message: Message,
    val canOpen: Boolean
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // The whole body is skipped only when the low two bits of changed equal 2 and the composer
        // is skipping. For example, changed = 2 during a skipping recomposition draws nothing new.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    666362597,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.DocBubble.<anonymous> (GarrotecDocumentScreens.kt:401)"
                )
            }
            // The outer row gets 10 dp padding on both axes and centers its children vertically.
            val modifier = padding_VpY3zN4(Modifier, 10.dp, 10.dp)
            val centerVertically = Alignment.CenterVertically
            val policy = rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
            val compositeKeyHash = currentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val modifier1 = composer.materialize(modifier)
            val constructor: () -> ComposeUiNode = ComposeUiNode.Constructor
            // A node cannot be emitted without an applier, so invalidApplier is called first when
            // there is none.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a fresh node is created with the constructor; on later passes
            // the existing node is reused.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val composer2 = composer
            val setKeyHash = NodeHelpers.ComposeNodeHelpers.setPolicyAndLocals(
                ComposeUiNode,
                composer2,
                policy,
                composer2,
                currentCompositionLocalMap
            )
            // The key hash is reapplied only when inserting or when the remembered value differs,
            // so unchanged hashes are not rewritten on every recomposition.
            if (composer2.inserting || composer2.rememberedValue() != compositeKeyHash) {
                NodeHelpers.ComposeNodeHelpers.applyCompositeKeyHash(
                    compositeKeyHash,
                    composer2,
                    compositeKeyHash,
                    setKeyHash
                )
            }
            Updater<ComposeUiNode>(composer2).set(modifier1, ComposeUiNode.SetModifier)
            val instance = RowScopeInstance
            DocumentPrettyIcon(
                bubbleState,
                null,
                true,
                media,
                composer,
                384,
                2
            )
            Spacer(
                width_3ABfNKs(Modifier, 8.dp),
                composer,
                6
            )
            // A weight of 1 gives the column all width left between the icon and the button, so
            // the button keeps its place however long the text is.
            val modifier2 = with(instance) { Modifier.weight(1.0f) }
            val policy1 = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val compositeKeyHash1 = currentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap1 = composer.currentCompositionLocalMap
            val modifier3 = composer.materialize(modifier2)
            val constructor1: () -> ComposeUiNode = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor1)
            } else {
                composer.useNode()
            }
            val composer5 = composer
            val setKeyHash1 = NodeHelpers.ComposeNodeHelpers.setPolicyAndLocals(
                ComposeUiNode,
                composer5,
                policy1,
                composer5,
                currentCompositionLocalMap1
            )
            if (composer5.inserting || composer5.rememberedValue() != compositeKeyHash1) {
                NodeHelpers.ComposeNodeHelpers.applyCompositeKeyHash(
                    compositeKeyHash1,
                    composer5,
                    compositeKeyHash1,
                    setKeyHash1
                )
            }
            Updater<ComposeUiNode>(composer5).set(modifier3, ComposeUiNode.SetModifier)
            // Only an empty file name falls back to the fixed title; a name made of spaces is
            // shown as it is.
            val title = message.docFilename.let {
                if (it.length == 0) "\u0414\u043e\u043a\u0443\u043c\u0435\u043d\u0442" else it
            }
            val key = Color.White
            val sp = 15.sp
            val lineHeight = 19.sp
            val bold = FontWeight.SemiBold
            Text__4IGK_g(
                title,
                null,
                key,
                sp,
                null,
                bold,
                null,
                0L,
                null,
                null,
                lineHeight,
                2, // TextOverflow.Ellipsis
                false,
                2,
                0,
                null,
                null,
                composer,
                200064,
                3126,
                119762
            )
            Spacer(
                height_3ABfNKs(
                    Modifier,
                    4.dp
                ),
                composer,
                6
            )
            // The inner row uses a plain Modifier and holds the type chip, a spacer and the size
            // text.
            val centerVertically1 = Alignment.CenterVertically
            val policy2 = rowMeasurePolicy(Arrangement.Start, centerVertically1, composer, 48)
            val compositeKeyHash2 = currentCompositeKeyHash(composer, 0)
            val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
            val modifier4 = composer.materialize(Modifier)
            val constructor2: () -> ComposeUiNode = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            val composer8 = composer
            val setKeyHash2 = NodeHelpers.ComposeNodeHelpers.setPolicyAndLocals(
                ComposeUiNode,
                composer8,
                policy2,
                composer8,
                currentCompositionLocalMap2
            )
            if (composer8.inserting || composer8.rememberedValue() != compositeKeyHash2) {
                NodeHelpers.ComposeNodeHelpers.applyCompositeKeyHash(
                    compositeKeyHash2,
                    composer8,
                    compositeKeyHash2,
                    setKeyHash2
                )
            }
            Updater<ComposeUiNode>(composer8).set(modifier4, ComposeUiNode.SetModifier)
            // The chip takes its label from bubbleState.shortName.
            DocumentTypeChip(bubbleState, bubbleState.shortName, composer, 0)
            Spacer(
                width_3ABfNKs(
                    Modifier,
                    6.dp
                ),
                composer,
                6
            )
            // The size picks one of four forms with the default locale's number format. For
            // example, 2621440 gives 2.5 with the first suffix, 1536 gives 2 with the second
            // because %.0f rounds 1.5 up, and 500 is joined as is with the third. Zero or a
            // negative size gives an empty string.
            val size = message.docSize
            val sizeText = if (size >= 1048576) {
                "%.1f \u041c\u0411".format(size / 1024.0 / 1024.0)
            } else if (size >= 1024) {
                "%.0f \u041a\u0411".format(size / 1024.0)
            } else if (size > 0) {
                StringFormatter.concat(
                    size,
                    " \u0411"
                )
            } else {
                ""
            }
            Text__4IGK_g(
                sizeText,
                null,
                Color.White.copy(alpha = 0.62f),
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
                131058
            )
            // Closes the inner row; the spacer and the hint or transfer line that follow belong to
            // the column.
            composer.endNode()
            composer.emit { ModifierHelpers.ModifierHelper.spacer(
                5,
                Modifier,
                composer,
                6
            ) }
            // A non-null media shows a transfer line tinted with accent2; otherwise a tap hint is
            // shown. Each branch has its own replace group key, so switching between them replaces
            // that part of the tree.
            if (media != null) {
                composer.startReplaceGroup(25670354)
                composer.emit { DocTransferLine(
                    media,
                    bubbleState.accent2
                ) }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(25763261)
                // canOpen chooses between two fixed hint strings.
                val hint = if (canOpen) {
                    "\u041d\u0430\u0436\u043c\u0438\u0442\u0435, \u0447\u0442\u043e\u0431\u044b \u043e\u0442\u043a\u0440\u044b\u0442\u044c"
                } else {
                    "\u041d\u0430\u0436\u043c\u0438\u0442\u0435, \u0447\u0442\u043e\u0431\u044b \u0441\u043a\u0430\u0447\u0430\u0442\u044c"
                }
                Text__4IGK_g(
                    hint,
                    null,
                    Color.White.copy(alpha = 0.58f),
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
                    1,
                    0,
                    null,
                    null,
                    composer,
                    3456,
                    3072,
                    122866
                )
                composer.endReplaceGroup()
            }
            // Closes the column; the spacer and button that follow belong to the outer row.
            composer.endNode()
            Spacer(
                width_3ABfNKs(
                    Modifier,
                    8.dp
                ),
                composer,
                6
            )
            val circleShape = CircleShape
            // When selected, the fill alpha is 0.1 and the border alpha 0.55; otherwise they are
            // 0.06 and 0.28. The border color always comes from bubbleState.accent.
            val key2 = Color.White.copy(alpha = if (selected) 0.1f else 0.06f)
            val dp = 1.dp
            val borderAlpha = if (selected) 0.55f else 0.28f
            // The button content is wrapped with a fixed key and captures selected and
            // bubbleState, so it draws the same state the border reflects.
            Surface_T9BRK9s(
                null,
                circleShape,
                key2,
                0L,
                0f,
                0f,
                BorderStroke(
                    dp,
                    bubbleState.accent.copy(alpha = borderAlpha)
                ),
                composableLambdaInstance(
                    969900294,
                    true,
                    @Composable { DownloadButtonContent(selected, bubbleState) }
                ) as Function2<Composer, Int, Unit>,
                composer,
                12582912,
                57
            )
            // Closes the outer row; tracing ends only if it was started above.
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
