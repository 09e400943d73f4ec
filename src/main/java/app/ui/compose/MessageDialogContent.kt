/*
 * Composes a dialog body: a column holding an editable text field bound to textState, a count
 * label for text, and a row of three icon buttons. Each button callback and the field's change
 * handler are kept with composer.cache inside their own replace group, so they are rebuilt only
 * when their inputs change. Layout nodes are opened with startReusableNode and closed with endNode
 * in reverse order, so the row closes before the column. The field edits textState, while the
 * count and both clipboard actions use the fixed text passed in.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import app.ui.compose.Text__4IGK_g as Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.cache
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.compose.ModifierHelper.spacerHeight as spacer
import app.ui.compose.ComposeNodeHelpers
import app.camera.usecase.ComposeUtils
import app.ui.compose.AppTheme

/**
 * textState is the value shown and edited in the field. text feeds the count and both clipboard
 * actions. label goes only to the first button's action. clipboard and onCopy are captured by the
 * two clipboard actions.
 */
internal class MessageDialogContent(
    private val textState: MutableState<TextFieldValue>,
    private val text: String,
    private val label: String,
    private val clipboard: ClipboardManager,
    private val onCopy: () -> Unit
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        // When the low two bits of changedFlags equal 2 and the composer allows skipping, the
        // whole group is skipped and the previous content stays as it is; in every other case the
        // full body recomposes.
        if ((changedFlags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // A trace section is opened only while tracing is active, and traceEventEnd at the
            // bottom checks the same condition.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1442812598,
                    changedFlags,
                    -1,
                    "su.garrotec.ui.screens.MessageFragmentDialog.<anonymous> (MessageFragmentDialog.kt:28)"
                )
            }
            val modifier = Modifier
            val arrangement = Arrangement.Top
            val start = Alignment.Start
            // The column stacks its children from the top and aligns them to the start edge.
            val columnscope: MeasurePolicy = columnMeasurePolicy(arrangement, start, composer, 0)
            val currentCompositeKeyHash: Int = composer.compoundKeyHash
            val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val materializeModifier: Modifier = composer.materialize(modifier)
            val constructor = ComposeUiNode.Constructor
            // Node work needs an applier; without one, invalidApplier is called before any node is
            // started.
            if (composer.applier == null) {
                invalidApplier()
            }
            // On first composition a new layout node is created; on recomposition the node already
            // held by the composer is reused. Each startReusableNode must be matched by one
            // endNode.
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
                columnscope,
                constructorimpl,
                currentCompositionLocalMap
            )
            // updateNodeKey runs only when the node is new or when the value remembered for it
            // differs from the current compound key hash.
            if (constructorimpl.inserting || constructorimpl.rememberedValue() != currentCompositeKeyHash) {
                ComposeNodeHelpers.updateNodeKey(
                    currentCompositeKeyHash,
                    constructorimpl,
                    currentCompositeKeyHash,
                    setValue
                )
            }
            // Updater.set applies the materialized modifier to the node only when it differs from
            // the one set before.
            Updater<ComposeUiNode>(constructorimpl).set(materializeModifier, ComposeUiNode.SetModifier)
            val mutableState: MutableState<TextFieldValue> = textState
            // Reading value during composition records the read, so each edit to textState
            // recomposes this body with the new TextFieldValue.
            val textFieldValue: TextFieldValue = mutableState.value
            val materialTheme: MaterialTheme = MaterialTheme
            // The field's text style is the theme's bodyLarge with its colour replaced by the
            // palette's sand colour.
            val bodyLarge = materialTheme.getTypography(composer, 0).bodyLarge.copy(
                color = AppTheme.Palette.sand
            )
            val color = SolidColor(
                AppTheme.Palette.primary()
            )
            val fillMaxWidth: Modifier = Modifier.fillMaxWidth()
            composer.startReplaceGroup(-1337092373)
            // The same StateUpdaterLambda is reused across recompositions and is rebuilt only when
            // a different textState object arrives. The replace group gives this remembered slot a
            // fixed key.
            val onValueChange = composer.cache(composer.changed(mutableState)) {
                StateUpdaterLambda(
                    16,
                    mutableState
                )
            }
            composer.endReplaceGroup()
            // The field fills the width, and its height stays between 80 and 240 dp.
            BasicTextField(
                textFieldValue,
                onValueChange,
                fillMaxWidth.heightIn(80.dp, 240.dp),
                false,
                true,
                bodyLarge,
                null,
                null,
                false,
                0,
                0,
                null,
                null,
                null,
                color,
                null,
                composer,
                24960,
                0,
                49096
            )
            spacer(8, Modifier, composer, 6)
            val str = text
            // The count is taken in code points, not UTF-16 chars, so a letter followed by one
            // emoji has length 3 but shows 2. It counts the text passed in, not what the field
            // currently holds.
            Text(
                ComposeUtils.concatIntString(str.codePointCount(0, text.length), " символов"),
                null,
                0L,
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
                materialTheme.getTypography(composer, 0).labelSmall,
                composer,
                0,
                0,
                65534
            )
            val horizontalArrangement = Arrangement.Start
            val vertical = Alignment.Top
            // The row places its buttons one after another from the start edge and aligns them to
            // the top.
            val rowscope: MeasurePolicy = rowMeasurePolicy(horizontalArrangement, vertical, composer, 0)
            val currentCompositeKeyHash2: Int = composer.compoundKeyHash
            val currentCompositionLocalMap2: CompositionLocalMap = composer.currentCompositionLocalMap
            val materializeModifier2: Modifier = composer.materialize(modifier)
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
            val constructorimpl2: Composer = composer
            val setValue2 = ComposeNodeHelpers.setNodeContent(
                ComposeUiNode.Companion,
                constructorimpl2,
                rowscope,
                constructorimpl2,
                currentCompositionLocalMap2
            )
            // This is the same key check as for the column, made against the row's own compound
            // key hash.
            if (constructorimpl2.inserting || constructorimpl2.rememberedValue() != currentCompositeKeyHash2) {
                ComposeNodeHelpers.updateNodeKey(
                    currentCompositeKeyHash2,
                    constructorimpl2,
                    currentCompositeKeyHash2,
                    setValue2
                )
            }
            Updater<ComposeUiNode>(constructorimpl2).set(materializeModifier2, ComposeUiNode.SetModifier)
            composer.startReplaceGroup(-1262059369)
            // The first button's action is rebuilt when either textState or label changes.
            val cachedValue = composer.cache(composer.changed(mutableState) or composer.changed(label)) {
                TextStateUpdater(
                    label,
                    mutableState,
                    2
                )
            }
            composer.endReplaceGroup()
            IconButton(
                cachedValue,
                null,
                false,
                null,
                null,
                MessageDialogIcons.composableLambda3,
                composer,
                196608,
                30
            )
            // For empty text this flag is false; it goes to both clipboard buttons.
            val valueOf: Boolean = str.length > 0
            composer.startReplaceGroup(-1262051901)
            // clipboard is compared by instance and text and onCopy by value; when none of them
            // changed, the cached ClipboardAction is reused.
            val primaryClipboardAction = composer.cache(
                composer.changedInstance(clipboard) or composer.changed(str) or composer.changed(onCopy)
            ) {
                ClipboardAction(clipboard, str, onCopy, 0)
            }
            composer.endReplaceGroup()
            IconButton(
                primaryClipboardAction,
                null,
                valueOf,
                null,
                null,
                MessageDialogIcons.composableLambda4,
                composer,
                196608,
                26
            )
            val valueOf2: Boolean = str.length > 0
            composer.startReplaceGroup(-1262044184)
            // The inputs match the action above, and only the last constructor argument differs.
            // Its own replace group keeps a separate remembered action for the third button.
            val secondaryClipboardAction = composer.cache(
                composer.changedInstance(clipboard) or composer.changed(str) or composer.changed(onCopy)
            ) {
                ClipboardAction(clipboard, str, onCopy, 1)
            }
            composer.endReplaceGroup()
            IconButton(
                secondaryClipboardAction,
                null,
                valueOf2,
                null,
                null,
                MessageDialogIcons.composableLambda5,
                composer,
                196608,
                26
            )
            // The row's and the column's nodes end here.
            composer.endNode()
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
