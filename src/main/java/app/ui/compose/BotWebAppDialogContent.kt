/*
 * Builds a bot web-app dialog body: a column holding a header row and, below it, an embedded
 * Android view that loads url. Each layout node goes through the same sequence: compute its
 * measure policy and key hash, then start a reusable node. The node is created on first insertion
 * and reused after that. Its policy, locals, key hash and modifier are then written, its children
 * are emitted, and endNode closes it. The header's button forwards taps to onClick. The view's
 * factory and update lambdas are remembered and rebuilt only when url changes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.runtime.traceEventEnd
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import pelvivel.SwitchLambda as StringArgLambda
import app.ui.compose.GroupHelpers
import app.ui.compose.ComposeNodeHelpers as NodeUpdates
import app.theme.AppColors
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.materialize

class BotWebAppDialogContent(@JvmField val url: String, @JvmField val onClick: () -> Unit) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, p1: Int) {
        // The group is skipped, keeping the previous output, when the caller's change bits masked
        // with 3 equal 2 and the composer reports it may skip.
        if ((p1 and 3) == 2 && composer.skipping) { composer.skipToGroupEnd() }
        else {
            // Tracing runs only while a trace is active. It is paired with traceEventEnd at the
            // end of this branch, so a skipped call emits no trace events.
            if (isTraceInProgress()) { traceEventStart(-262045355, p1, -1, "su.garrotec.ui.screens.BotWebAppDialog.<anonymous>.<anonymous> (GarrotecPelviVel.kt:665)") }
            val companion = Modifier
            val top = Arrangement.Top
            val alignment = Alignment.Companion
            // The column stacks its children from the top and aligns them to the start edge.
            val policy = columnMeasurePolicy(top, alignment.Start, composer, 0)
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val modifier = composer.materialize(companion)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            // A missing applier is reported before any node is started, because nodes cannot be
            // created or reused without one.
            if (composer.applier == null) {
                invalidApplier()
            }
            // Every startReusableNode here must be matched by an endNode. The column's endNode is
            // the last call before the trace ends.
            composer.startReusableNode()
            // While inserting, on first composition, a new layout node is created. Otherwise the
            // node already in the slot table is reused.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val columnComposer = composer
            // Writes the measure policy and composition locals onto the column node, and its
            // result is handed to applyCompositeKeyHash below.
            val setColumnHash = NodeUpdates.applyPolicyAndLocals(nodeCompanion, columnComposer, policy, columnComposer, localMap)
            // The key hash is written only on insertion or when the remembered hash differs, so an
            // unchanged recomposition skips that write.
            if (columnComposer.inserting || columnComposer.rememberedValue() != compositeKeyHash) {
                NodeUpdates.applyCompositeKeyHash(compositeKeyHash, columnComposer, compositeKeyHash, setColumnHash)
            }
            Updater<ComposeUiNode>(columnComposer).set(modifier, nodeCompanion.SetModifier)
            val columnScope = ColumnScopeInstance
            // Header row: icon, title and the button that calls onClick
            val rowModifier = companion.fillMaxWidth().padding(horizontal = Dp(14f), vertical = Dp(10f))
            val centerVertically = alignment.CenterVertically
            val rowPolicy = rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
            val rowKeyHash = composer.compoundKeyHash
            val rowLocalMap = composer.currentCompositionLocalMap
            // The row repeats the column's node sequence with its own policy, key hash and padded
            // full-width modifier.
            val rowMaterialized = composer.materialize(rowModifier)
            val rowConstructor = nodeCompanion.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            val rowComposer = composer
            val setRowHash = NodeUpdates.applyPolicyAndLocals(nodeCompanion, rowComposer, rowPolicy, rowComposer, rowLocalMap)
            if (rowComposer.inserting || rowComposer.rememberedValue() != rowKeyHash) {
                NodeUpdates.applyCompositeKeyHash(rowKeyHash, rowComposer, rowKeyHash, setRowHash)
            }
            Updater<ComposeUiNode>(rowComposer).set(rowMaterialized, nodeCompanion.SetModifier)
            val rowScope = RowScopeInstance
            val language = Icons.Default.Language
            val tint = AppColors.iconTint()
            // A 20 dp language icon with no content description, tinted from the app colours.
            Icon_ww6aTOc(language, null, companion.size(Dp(20f)), tint, composer, 432, 0)
            Spacer(companion.width(Dp(8f)), composer, 6)
            val white = Color.White
            val bold = FontWeight.Bold
            // weight(1f) in row scope gives the title all the width left after the icon, the 8 dp
            // spacer and the button, which pushes the button to the end edge.
            Text__4IGK_g("Web-приложение бота",
                with(rowScope) { companion.weight(1f) }, white, 0L, null, bold,
                null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196998, 0, 131032)
            val buttonContent = PelviVelLambdas.iconButtonContent
            // onClick is passed straight through, so the button calls it on each tap.
            IconButton(onClick, null, false, null, null, buttonContent, composer, 196608, 30)
            // Closes the row before the web view, so the view becomes the column's second child
            // rather than part of the header.
            composer.endNode()
            // Web view below the header, rounded at the bottom corners
            val viewModifier = with(columnScope) { companion.fillMaxWidth().weight(1f) }
            val radius = 24f
            val bottomStart = Dp(radius)
            // Only the bottom corners are rounded, at 24 dp, so the square top edge meets the
            // header.
            val clippedModifier = viewModifier.clip(RoundedCornerShape(bottomEnd = Dp(radius), bottomStart = bottomStart))
            // The replace group keeps the two remembered lambdas in fixed slots across
            // recompositions.
            composer.startReplaceGroup(2045976018)
            val url = this.url
            val changed = composer.changed(url)
            var factory = composer.rememberedValue()
            // A new factory is built when url changes or when nothing has been remembered yet,
            // such as on first composition.
            if (changed || factory === Composer.Empty) {
                factory = StringArgLambda(url, 13)
                composer.updateRememberedValue(factory)
            }
            // The remembered object is cast to the view factory type AndroidView expects.
            val factoryFunction = factory as (Context) -> View
            // The update lambda is rebuilt when the returned flag is true or its slot is still
            // empty.
            val urlChanged = GroupHelpers.restartGroupChanged(composer, 2046061269, url)
            var update = composer.rememberedValue()
            if (urlChanged || update === Composer.Empty) {
                update = StringArgLambda(url, 14)
                composer.updateRememberedValue(update)
            }
            val updateFunction = update as (View) -> Unit
            composer.endReplaceGroup()
            // AndroidView calls the factory when it creates the view and runs the update lambda on
            // recomposition.
            AndroidView(factoryFunction, clippedModifier, updateFunction, composer, 0, 0)
            composer.endNode()
            if (isTraceInProgress()) { traceEventEnd() }
        }
    }
}
