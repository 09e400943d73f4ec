/*
 * Composable that shows a text in an alert dialog with a dismiss button and a body that gets the
 * text, a field state, the selected part and the clipboard. The field state is remembered across
 * recompositions, starts with the whole text selected, and is rebuilt when the text changes. Each
 * composition cuts the current selection out of the text and passes it to the body. When the
 * restart group closes, its scope gets a lambda that calls the function again with the same text,
 * callback and flags.
 */
package app.util

import app.ui.compose.AlertDialog_Oix01E0
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import app.ui.compose.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.chat.ui.ButtonContentLambda
import app.ui.compose.MessageDialogContent
import app.ui.compose.MessageFragmentLambdas
import ui.chat.TextActionLambda
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

fun messageFragmentDialog(significantFingerprint: Int, composer: Composer, text: String, onDismiss: () -> Unit) {
    val composerValue = composer.startRestartGroup(-1580240387)
    var changedInstances = significantFingerprint
    // Bits 1–2 hold the state of text. When the caller gives none, they become 4 if text differs
    // from the last composition and 2 if it is the same.
    if ((significantFingerprint and 6) == 0) {
        changedInstances = changedInstances or if (composerValue.changed(text)) 4 else 2
    }
    if ((significantFingerprint and 0x30) == 0) {
        changedInstances = changedInstances or if (composerValue.changedInstance(onDismiss)) 0x20 else 0x10
    }
    // Masking with 0x13 and getting 0x12 means both parameters are marked unchanged (2 | 0x10) and
    // bit 0 is clear. Only then, and only if the composer allows it, is the whole body skipped.
    if ((changedInstances and 0x13) == 0x12 && composerValue.skipping) {
        composerValue.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(-1580240387, changedInstances, -1, "su.garrotec.ui.screens.MessageFragmentDialog (MessageFragmentDialog.kt:20)")
        }
        composerValue.startReplaceGroup(1806256111)
        var fieldState = composerValue.rememberedValue()
        // A value of 4 in the text bits means the text changed, so the old field state is dropped.
        // For example, the text "abc" gives a new value with selection 0 to 3, all selected.
        if ((changedInstances and 14) == 4 || fieldState == Composer.Companion.Empty) {
            fieldState = mutableStateOf(TextFieldValue(text, TextRange(0, text.length)))
            composerValue.updateRememberedValue(fieldState)
        }
        val fieldValue = fieldState as MutableState<TextFieldValue>
        composerValue.endReplaceGroup()
        val clipboard = composerValue.consume(LocalClipboardManager)
        // selection.min and selection.max are ordered, so a selection dragged backwards still
        // gives start ≤ end for substring.
        val substring = text.substring(fieldValue.value.selection.min, fieldValue.value.selection.max)
        // Shifting right by 3 and masking with 14 moves onDismiss's 0x30 bits into the bits for
        // the dialog's first parameter. For example, 0x20 (changed) becomes 4.
        AlertDialog_Oix01E0(onDismiss, rememberComposableLambda(-515446715, true, ButtonContentLambda(21, onDismiss), composerValue, 54), null, null, null, MessageFragmentLambdas.titleContent, rememberComposableLambda(-1442812598, true, MessageDialogContent(fieldValue, substring, text, clipboard, onDismiss), composerValue, 54), null, 0L, 0L, 0L, 0L, 0f, null, composerValue, changedInstances shr 3 and 14 or 0x1b0030, 0, 16284)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    val restartScope = composerValue.endRestartGroup()
    if (restartScope != null) {
        // The restart lambda gets the original significantFingerprint, not the computed
        // changedInstances, so a restart works out the change bits again.
        restartScope.updateScope(TextActionLambda(text, onDismiss, significantFingerprint, 11) as (Composer, Int) -> Unit)
    }
}
