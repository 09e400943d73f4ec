/*
 * Content block for an animated switch. It is invoked with the target state, emits one of three
 * strips and passes the stored lists and callbacks through unchanged. State 2 builds a horizontal
 * row node by hand: a Keys chip marked active, a weighted spacer and, only when showUndo is true,
 * an Undo chip. State 1 shows the suggestion row; every other state shows the tool row with the
 * current keyboard mode. Each branch sits in its own replace group with a distinct key, so
 * switching states replaces the previous branch's slots instead of reusing them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package keyboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.material.icons.outlined.KeyboardAlt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import app.ui.compose.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.compose.Layouts.ComposeHelpers
import app.camera.usecase.ComposeUtils
import app.ui.compose.emit

class TopStripContent(
    private val items: List<String>,
    private val title: String,
    private val showUndo: Boolean,
    private val onPick: (String) -> Unit,
    private val onUndo: () -> Unit,
    private val keyboardState: InputMode,
    private val onSelect: (InputMode) -> Unit,
    private val onEmoji: () -> Unit,
    private val onAttach: () -> Unit,
    private val onKeys: () -> Unit,
) : (AnimatedContentScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        targetState: Int,
        composer: Composer,
        i: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -1261306009,
                i,
                -1,
                "su.garrotec.ui.keyboard.TopStrip.<anonymous>.<anonymous> (GarrotecKeyboard.kt:785)"
            )
        }
        // Only 1 and 2 are matched explicitly; 0, negative values and anything larger fall through
        // to the tool row.
        when (targetState) {
            2 -> {
                composer.startReplaceGroup(1822795844)
                // Ряд: чип «Клавиши», распорка и, если можно, «Вернуть».
                val m = Modifier.fillMaxSize().padding(horizontal = 8.dp)
                val centerVertically = Alignment.CenterVertically
                // Children start at the left edge and are centred vertically within the row.
                val rowMeasurePolicy =
                    app.ui.compose.rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
                val compositeKeyHash: Int =
                    currentCompositeKeyHash(composer, 0)
                val currentCompositionLocalMap: CompositionLocalMap =
                    composer.currentCompositionLocalMap
                val modifier: Modifier =
                    composer.materialize(m)
                val companion2: ComposeUiNode.Companion = ComposeUiNode
                val constructor: () -> ComposeUiNode = companion2.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                // The first composition creates the row node; later passes reuse the node already
                // in this slot.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else composer.useNode()
                val companion: ComposeUiNode.Companion = companion2
                val composer2: Composer = composer
                val rowKeyHashSetter = ComposeHelpers.ComposeNodeHelper.setMeasurePolicyAndLocals(
                    companion,
                    composer2,
                    rowMeasurePolicy,
                    composer2,
                    currentCompositionLocalMap
                )
                // The key hash is written on insert or when the stored value differs, so an
                // unchanged row is left untouched.
                if (composer2.inserting || composer2.rememberedValue() != compositeKeyHash) {
                    ComposeHelpers.ComposeNodeHelper.setCompositeKeyHash(
                        compositeKeyHash,
                        composer2,
                        compositeKeyHash,
                        rowKeyHashSetter
                    )
                }
                val companion4: ComposeUiNode.Companion = companion2
                // Applies the materialized modifier (full size, 8dp side padding) to the row node.
                Updater<ComposeUiNode>(composer2).set(modifier, companion4.SetModifier)
                val rowScopeInstance: RowScopeInstance = RowScopeInstance
                composer.emit {
                KeyboardViews.showToolChip(
                    icon = Icons.Outlined.KeyboardAlt, title = "Клавиши",
                    active = true, onClick = onKeys
                )
                }
                // weight(1f, fill = true) gives the spacer all the width the chips leave free,
                // which pushes the optional Undo chip to the right end.
                val spacerModifier: Modifier =
                    with(rowScopeInstance) { Modifier.weight(1.0f, true) }
                composer.emit {
                Spacer(spacerModifier)
                }
                // A nested replace group wraps the optional Undo chip, so toggling showUndo swaps
                // only this group.
                composer.startReplaceGroup(-334858492)
                if (showUndo) {
                    composer.emit {
                    KeyboardViews.showToolChip(
                        icon = Icons.AutoMirrored.Outlined.Undo,
                        title = "Вернуть",
                        onClick = onUndo
                    )
                    }
                }
                ComposeUtils.endReplaceNode((composer))
            }

            1 -> {
                composer.startReplaceGroup(1822792779)
                composer.emit {
                KeyboardViews.showSuggestionRow(
                    items, title, showUndo, onPick, onUndo
                )
                }
                composer.endReplaceGroup()
            }

            else -> {
                composer.startReplaceGroup(1822810316)
                // onSelect is typed to receive an InputMode; keyboardState is handed over as the
                // current mode.
                composer.emit {
                KeyboardViews.showToolRow(
                    keyboardState, showUndo, onSelect, onEmoji, onAttach, onUndo
                )
                }
                composer.endReplaceGroup()
            }
        }
        // The trace is closed after whichever branch ran, so all three branches share one
        // start/end pair.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
