/*
 * Draws the body of a dialog for joining a channel by link: a hint, a link field, a QR scan pill,
 * and a row with cancel and join buttons. Text edits flow into linkInput, which also decides
 * whether the clear button exists and whether the join button's condition holds. Click callbacks
 * are cached in the composer's remembered slots and rebuilt only when joining or onJoin change.
 * The button row is emitted as a layout node by hand: start or reuse the node, set its measure
 * policy, locals, key hash and modifier, emit the children, then end the node.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import app.ui.compose.currentCompositeKeyHash as getCurrentCompositeKeyHash
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelvivel.ActionTask
import dialogs.SubmitLinkAction
import app.ui.compose.ComposeNodeHelpers
import app.compose.ModifierHelper as SpacingHelpers
import app.ui.compose.AppTheme.Palette

/**
 * joining swaps the join label and feeds the enabled-style flags of the scan pill and join button.
 * onJoin reaches both join actions, and onDismissDialog is the cancel pill's click.
 */
@Suppress("UNCHECKED_CAST")
class JoinChannelContent(
    val joining: Boolean,
    val onJoin: (String) -> Unit,
    val linkInput: MutableState<String>,
    val scanState: MutableState<Boolean>,
    val onDismissDialog: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // When the masked change bits equal 16 and the composer may skip, the previous output is
        // kept and nothing below runs.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end are paired and run only while a trace is active.
            if (isTraceInProgress()) {
                traceEventStart(-1353428130, changed, -1, "su.garrotec.ui.screens.JoinChannelDialog.<anonymous> (GarrotecChannelScreens.kt:3579)")
            }
            val hintColor = Palette.textSecondary
            Text("Введите ссылку на канал или отсканируйте QR-код группы", null, hintColor, 15.sp, null, null, null, androidx.compose.ui.unit.TextUnit.Unspecified, null, null, 21.sp, 0, false, 0, 0, null, null, composer, 3078, 6, 130034)
            SpacingHelpers.verticalGap(16, Modifier, composer, 6)
            val link = linkInput.value
            composer.startReplaceGroup(-247567701)
            // The setter is built only when the slot is empty, so it stays bound to the linkInput
            // from the first composition.
            var setter = composer.rememberedValue()
            if (setter == Composer.Empty) {
                setter = TextStateSetter(27, linkInput)
                composer.updateRememberedValue(setter)
            }
            val onValueChange = setter as (String) -> Unit
            composer.endReplaceGroup()
            val linkIcon = Icons.Default.Link
            val imeAction = ImeAction.Go
            composer.startReplaceGroup(-247561746)
            val joiningChanged = composer.changed(joining)
            // The non-short-circuit or makes both changed calls run every time, keeping this
            // group's slot layout the same across recompositions.
            val anyChanged = joiningChanged or composer.changed(onJoin)
            var joinAction = composer.rememberedValue()
            if (anyChanged || joinAction == Composer.Empty) {
                joinAction = ActionTask(joining, onJoin, linkInput, 4)
                composer.updateRememberedValue(joinAction)
            }
            val onJoinChannel = joinAction as () -> Unit
            // The clear button is shown only while the field holds text.
            val trailing: ComposableLambda? = if ((SpacingHelpers.readInGroup(composer, -247559294, linkInput) as String).length > 0) rememberComposableLambda(1985738299, true, ClearFieldLambda(linkInput), composer, 54) else null
            composer.endReplaceGroup()
            // The Go IME action is passed together with the remembered join action.
            BotGlassField(link, onValueChange, "garrotec://channel/<код> или URL", null, linkIcon, null, 0, false, imeAction, onJoinChannel, false, trailing, 0.0f, composer, 100663728, 0, 5352)
            Spacer(Modifier.height(12.dp), composer, 6)
            composer.startReplaceGroup(-247550188)
            var scanAction = composer.rememberedValue()
            // Built once, because scanState is the only thing it captures.
            if (scanAction == Composer.Empty) {
                scanAction = ResetStateAction(20, scanState)
                composer.updateRememberedValue(scanAction)
            }
            val onScan = scanAction as () -> Unit
            composer.endReplaceGroup()
            val fullWidth = Modifier.fillMaxWidth()
            BotGlassPill("Сканировать QR", onScan, fullWidth, Icons.Default.QrCodeScanner, 0L, false, !joining, 54.dp, composer, 12583350, 48)
            SpacingHelpers.verticalGap(20, Modifier, composer, 6)
            val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(12.dp), Alignment.Top, composer, 6)
            val compositeKeyHash = getCurrentCompositeKeyHash(composer, 0)
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materialize(Modifier)
            val constructor = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            // A missing applier is reported first. On first composition a new node is created;
            // afterwards the existing node is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = composer
            val setCompositeKeyHash = ComposeNodeHelpers.applyPolicyAndLocals(ComposeUiNode.Companion, composer, measurePolicy, composer, localMap)
            // The key hash is written on insert, or when it differs from the remembered one.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                ComposeNodeHelpers.applyCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            Updater<ComposeUiNode>(updater).set(materialized, ComposeUiNode.SetModifier)
            // Both buttons have weight 1, so they split the width left after the 12dp gap. For
            // example, a 300dp row gives each button 144dp.
            val cancelModifier = with(RowScopeInstance) { Modifier.weight(1.0f) }
            BotGlassPill("Отмена", onDismissDialog, cancelModifier, null, hintColor, false, false, 54.dp, composer, 12582918, 104)
            val label = if (joining) "Вступаем…" else "Вступить"
            composer.startReplaceGroup(-14798387)
            val onJoinChanged = composer.changed(onJoin)
            var submitAction = composer.rememberedValue()
            if (onJoinChanged || submitAction == Composer.Empty) {
                submitAction = SubmitLinkAction(onJoin, linkInput, 1)
                composer.updateRememberedValue(submitAction)
            }
            val onSubmit = submitAction as () -> Unit
            composer.endReplaceGroup()
            // The link must hold a non-space character and no join may be running. A field of only
            // spaces leaves the condition false.
            BotGradientButton(label, onSubmit, with(RowScopeInstance) { Modifier.weight(1.0f) }, null, !linkInput.value.isBlank() && !joining, 0.0f, composer, 0, 40)
            // Closes the node started above; every startReusableNode needs this matching end.
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
