/*
 * Renders one cell of a lazy grid or list for the item at the given index in items, and variant
 * picks the layout. Each branch casts the four untyped arguments to a scope, an index, a Composer
 * and a changed mask. It adds bits to the mask by asking the composer whether the scope and index
 * changed, then either skips the cell or draws it. Drawing remembers a click callback that hands
 * the item to onClick. Most branches then emit a layout node that centers an emoji or sticker
 * image, and the list branch delegates to IconLabelRow instead. Every composer start call is
 * closed by its matching end call before the branch returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import app.ui.compose.currentCompositeKeyHash as getCurrentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.emoji.AnimatedEmoji
import app.emoji.AnimationMode
import app.ui.compose.ComposeNodeHelper as NodeUpdater
import app.model.ServerSticker
import app.model.ServerStickerImage
import app.compose.ModifierHelpers as ModifierShapes
import kotlin.jvm.internal.Lambda

/**
 * Item content for lazy lists and grids: [variant] 0 draws emoji cells, 1 and the rest
 * draw sticker cells, 2 draws folder rows.
 */
class GridItemContent(
    private val items: List<Any?>,
    private val variant: Int,
    private val onClick: (Any?) -> Unit
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Each branch casts p1 to its scope, p2 to the index, p3 to the Composer and p4 to the changed
     * mask, so a caller passing other types gets a ClassCastException.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ) {
        // variant never changes after construction, so one instance always draws the same kind of
        // cell.
        when (variant) {
            0 -> {
                p1 as LazyGridItemScope
                val i = (p2 as Number).toInt()
                val composer = p3 as Composer
                // p4 is the caller's changed mask; l starts from it and gains bits for the scope
                // and the index.
                val bl = (p4 as Number).toInt()
                var l = bl
                // Bits 1-2 describe the scope; when the caller left them 0, the composer is asked
                // and 4 (changed) or 2 (same) is ORed in. The index uses bits 4-5 the same way,
                // with 32 or 16.
                if (bl and 6 == 0) {
                    l = l or if (composer.changed(p1)) 4 else 2
                }
                if (bl and 48 == 0) {
                    l = l or if (composer.changed(i)) 32 else 16
                }

                // 147 keeps bits 0, 1, 4 and 7, and the result is 146 only when nothing forces
                // recomposition, scope and index are both unchanged and the caller set bit 7.
                // Example: bl 128 with both unchanged gives l 146, so a skipping composer jumps
                // past the cell; bl 0 gives l 18, so the cell is always drawn.
                if (l and 147 != 146 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            699646206,
                            l,
                            -1,
                            "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                        )
                    }
                    // Throws IndexOutOfBoundsException if the index is outside items and
                    // ClassCastException if that entry is not a String.
                    val item = items[i] as String

                    // Outer replace group for the cell content, closed by the endReplaceGroup
                    // after endNode; the two calls must stay paired.
                    composer.startReplaceGroup(-1694256996)
                    val modifier = Modifier.aspectRatio(1f).clip(CircleShape)
                    composer.startReplaceGroup(-1578672535)
                    // changed compares with equals against the value stored on the last pass.
                    // Kotlin's `or` does not short-circuit, so both checks always run and both
                    // stored slots stay in step.
                    val invalid = composer.changed(onClick) or composer.changed(item)
                    var remembered = composer.rememberedValue()
                    // The click lambda is rebuilt only when onClick or the item changed, or when
                    // nothing was stored yet (Composer.Empty on first composition). Otherwise the
                    // stored lambda is reused, so clickable keeps receiving the same instance.
                    if (invalid || remembered === Composer.Empty) {
                        remembered = { onClick(item) }
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val clickAction = remembered as () -> Unit
                    // Closes the remember group; the stored slot is then used as a () -> Unit.
                    composer.endReplaceGroup()
                    // clickable comes after clip, so the click indication is drawn inside the
                    // circular clip.
                    val clickableModifier = modifier.clickable(onClick = clickAction)
                    // Content is centered in the cell, and false means the child's minimum
                    // constraints are not propagated.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    // The key hash, local map and materialized modifier are gathered before the
                    // node starts, and the setters below write them into it.
                    val compositeKeyHash = getCurrentCompositeKeyHash(composer, 0)
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(clickableModifier)
                    val constructor = ComposeUiNode.Constructor
                    // A node can be created or reused only when the composer has an applier.
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    // On first composition a new ComposeUiNode is built from the constructor; on
                    // recomposition the node already at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and composition locals go through
                    // NodeUpdater.setPolicyAndLocals, and its result is used only by the key-hash
                    // update below.
                    val setCompositeKeyHash = NodeUpdater.setPolicyAndLocals(
                        ComposeUiNode.Companion,
                        composer,
                        measurePolicy,
                        composer,
                        localMap
                    )
                    // The hash is rewritten on insertion or when the remembered value differs from
                    // the current hash, so an unchanged node skips this write.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        NodeUpdater.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    // The materialized modifier, which carries the circular clip and the click
                    // handler, is set on the node on every pass that reaches here.
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // The emoji is emitted as the node's only child, between startReusableNode and
                    // endNode, so the centered box policy lays it out.
                    AnimatedEmoji(
                        item,
                        null,
                        24.sp,
                        AnimationMode.ONCE,
                        false,
                        false,
                        false,
                        null,
                        false,
                        composer,
                        200064,
                        466
                    )
                    // endNode closes the node opened by startReusableNode; removing or reordering
                    // either call leaves the composer's group stack unbalanced.
                    composer.endNode()
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // A skipped cell keeps its earlier content because the composer jumps to the
                    // end of the current group.
                    composer.skipToGroupEnd()
                }

                return
            }

            1 -> {
                p1 as LazyGridItemScope
                val i = (p2 as Number).toInt()
                val composer = p3 as Composer
                val bl = (p4 as Number).toInt()
                var l = bl
                if (bl and 6 == 0) {
                    l = l or if (composer.changed(p1)) 4 else 2
                }
                if (bl and 48 == 0) {
                    l = l or if (composer.changed(i)) 32 else 16
                }

                if (l and 147 != 146 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            699646206,
                            l,
                            -1,
                            "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                        )
                    }
                    // Entries for this variant must be ServerSticker instances, or the cast
                    // throws.
                    val item = items[i] as ServerSticker

                    composer.startReplaceGroup(1185025186)
                    val modifier = ModifierShapes.rounded(Modifier.aspectRatio(1f), 16)
                        .background(Color.White.copy(alpha = 0.04f))
                    composer.startReplaceGroup(-1901428551)
                    // changedInstance compares the sticker by identity, so a new ServerSticker
                    // object rebuilds the click lambda even when it is equal to the old one.
                    val invalid = composer.changedInstance(item) or composer.changed(onClick)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = { onClick(item) }
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val clickAction = remembered as () -> Unit
                    composer.endReplaceGroup()
                    val clickableModifier = modifier.clickable(onClick = clickAction)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHash = getCurrentCompositeKeyHash(composer, 0)
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(clickableModifier)
                    val constructor = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setCompositeKeyHash = NodeUpdater.setPolicyAndLocals(
                        ComposeUiNode.Companion,
                        composer,
                        measurePolicy,
                        composer,
                        localMap
                    )
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        NodeUpdater.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // The sticker image has a fixed 68 dp size and is centered in the square cell
                    // rather than filling it.
                    ServerStickerImage(item.source, Modifier.size(68.dp), null, false, composer, 48, 12)
                    composer.endNode()
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }

                return
            }

            2 -> {
                // This variant serves a lazy list rather than a grid, so p1 must be a
                // LazyItemScope.
                p1 as LazyItemScope
                val i = (p2 as Number).toInt()
                val composer = p3 as Composer
                val bl = (p4 as Number).toInt()
                var l = bl
                if (bl and 6 == 0) {
                    l = l or if (composer.changed(p1)) 4 else 2
                }
                if (bl and 48 == 0) {
                    l = l or if (composer.changed(i)) 32 else 16
                }

                if (l and 147 != 146 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -632812321,
                            l,
                            -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                        )
                    }
                    // Entries here must be Strings, and each one is passed both to onClick and to
                    // IconLabelRow.
                    val item = items[i] as String

                    // No layout node is emitted in this branch; IconLabelRow builds the row
                    // itself, so only the replace groups are opened here.
                    composer.startReplaceGroup(1446731271)
                    val folder = Icons.Default.Folder
                    composer.startReplaceGroup(1570690520)
                    val invalid = composer.changed(onClick) or composer.changed(item)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = { onClick(item) }
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val clickAction = remembered as () -> Unit
                    composer.endReplaceGroup()
                    // IconLabelRow receives the item text, the folder icon and the remembered
                    // click callback.
                    IconLabelRow(
                        item,
                        folder,
                        clickAction,
                        composer,
                        0
                    )
                    // Closes the outer group opened for this list row.
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }

                return
            }

            else -> {
                // Grid sticker cell that fills the column width, stays square and gives its click
                // action a label taken from the sticker.
                p1 as LazyGridItemScope
                val i = (p2 as Number).toInt()
                val composer = p3 as Composer
                val bl = (p4 as Number).toInt()
                var l = bl
                if (bl and 6 == 0) {
                    l = l or if (composer.changed(p1)) 4 else 2
                }
                if (bl and 48 == 0) {
                    l = l or if (composer.changed(i)) 32 else 16
                }

                if (l and 147 != 146 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            699646206,
                            l,
                            -1,
                            "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                        )
                    }
                    val item = items[i] as ServerSticker

                    composer.startReplaceGroup(2034398222)
                    val modifier = ModifierShapes.rounded(Modifier.fillMaxWidth().aspectRatio(1f), 16)
                        .background(Color.White.copy(alpha = 0.035f))
                    val label = item.label
                    composer.startReplaceGroup(65634001)
                    val invalid = composer.changed(onClick) or composer.changedInstance(item)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        remembered = { onClick(item) }
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val clickAction = remembered as () -> Unit
                    composer.endReplaceGroup()
                    // onClickLabel is read by accessibility services to describe the click action;
                    // the label is read from the sticker again on each drawing pass.
                    val clickableModifier = modifier.clickable(onClickLabel = label, onClick = clickAction)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHash = getCurrentCompositeKeyHash(composer, 0)
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(clickableModifier)
                    val constructor = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setCompositeKeyHash = NodeUpdater.setPolicyAndLocals(
                        ComposeUiNode.Companion,
                        composer,
                        measurePolicy,
                        composer,
                        localMap
                    )
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        NodeUpdater.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // The image fills the cell minus 3 dp on each side, unlike the fixed 68 dp
                    // image in variant 1.
                    val imageModifier = Modifier.fillMaxSize().padding(3.dp)
                    ServerStickerImage(item.source, imageModifier, null, false, composer, 48, 12)
                    composer.endNode()
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                // Every branch returns right after its cell, so nothing runs after the when block.
                return
            }
        }
    }
}
