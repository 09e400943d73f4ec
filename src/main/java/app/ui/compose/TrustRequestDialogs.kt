/*
 * Provides the themed pieces and the composable for a trust request dialog. LevelChip and
 * TrustField wrap Material 3 components in the app palette, and the TrustRequestDialogs object
 * adapts them to callbacks that return Any?. TrustRequestDialog holds the form, the sending flag,
 * the error text and the submitted flag as remembered state. It hands those same state objects to
 * both the confirm button and the body, so what the body edits is what gets sent.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import app.garrotec.payment.TrustRequestForm
import app.ui.SectionContent
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Selection is controlled by the caller: a click only calls onClick and does not toggle the chip.
 * Colours not set here keep their Material defaults.
 */
@Composable
fun LevelChip(label: String, selected: Boolean, onClick: () -> Unit) =
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(
            labelColor = AppTheme.Palette.textPrimary,
            selectedContainerColor = AppTheme.Palette.primary.copy(alpha = 0.18f),
            selectedLabelColor = AppTheme.Palette.primary,
        ),
    )

/**
 * maxLines both picks single-line mode and becomes minLines, so 3 gives a field at least three
 * lines tall that is not single-line.
 */
@Composable
fun TrustField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    maxLines: Int = 1,
    supporting: String = "",
    keyboard: KeyboardType = KeyboardType.Text,
) {
    Column {
        OutlinedTextField(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            singleLine = maxLines == 1,
            minLines = maxLines,
            keyboardOptions = KeyboardOptions(keyboardType = keyboard),
            colors = channelTextFieldColors(),
        )
        // Supporting text that is empty or only whitespace adds no helper line.
        if (supporting.isNotBlank()) {
            Text(
                supporting,
                color = AppTheme.Palette.textSecondary,
                fontSize = 11.sp,
            )
        }
    }
}

/** The form's chips and fields as the request form (TrustRequestDialog.kt's body) calls them. */
object TrustRequestDialogs {
    /**
     * Wraps onClick so that whatever it returns is dropped.
     */
    @JvmStatic
    @Composable
    fun levelChip(label: String, selected: Boolean, onClick: () -> Any?) = LevelChip(label, selected) { onClick() }

    /**
     * The parameter order differs from TrustField (keyboard type before lines and hint), so
     * positional calls to the two functions are not interchangeable.
     */
    @Composable
    fun trustField(
        value: String,
        onChange: (String) -> Any?,
        label: String,
        keyboardType: KeyboardType = KeyboardType.Text,
        lines: Int = 1,
        hint: String = "",
    ) = TrustField(value, { onChange(it) }, label, lines, hint, keyboardType)
}

/**
 * The Знак доверия request for the [kind] ("bot"/"channel") subject [subjectId] (TrustRequestDialog.kt),
 * from its pieces: the title (TrustRequestContent), the form or the pending notice (the
 * TrustRequestDialog class), send or withdraw (SectionContent kind 1) and «Я просто прочитал»
 * (DialogTextButtonLambda); it loads my requests when it opens (TrustRequestsRefresher).
 */
@Composable
fun TrustRequestDialog(
    vm: GarrotecViewModel,
    kind: String,
    subjectId: String,
    subjectName: String,
    onDismiss: () -> Unit,
) = currentComposer.restartable(-632113907, app.call.ui.ScreenRouter(vm, kind, subjectId, subjectName, onDismiss, 0, 9) as (Composer, Int) -> Unit) {
    // The handler is read during composition, as a CompositionLocal must be, and is passed to the
    // body content.
    val uriHandler = LocalUriHandler.current
    // Keyed on kind and subjectId, the refresh runs on first composition, runs again if either key
    // changes, and is cancelled when the dialog leaves composition.
    LaunchedEffect(kind, subjectId) { TrustRequestsRefresher(vm, true).run() }
    // Read again on every recomposition, so the dialog follows whatever the view model reports for
    // this subject.
    val req = vm.trustRequestFor(kind, subjectId)
    // remember has no keys, so the form survives a change of kind or subjectId within the same
    // dialog instance.
    val form = remember { mutableStateOf(TrustRequestForm(false, "", "", "", "", "", false)) }
    // Blocks dismissal while true; it is shared with the confirm and dismiss buttons.
    val sending = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val submitted = remember { mutableStateOf(false) }
    // Taps outside the dialog or the back button are ignored while a send is in progress; once it
    // ends, they call onDismiss.
    AlertDialog(
        onDismissRequest = { if (!sending.value) onDismiss() },
        confirmButton = rememberComposableLambda(
            -559636340, true, SectionContent(req, vm, onDismiss, kind, subjectId, sending, error, form, submitted, 1),
        ) as @Composable () -> Unit,
        dismissButton = rememberComposableLambda(1337343118, true, DialogTextButtonLambda(onDismiss, sending, 3)) as @Composable () -> Unit,
        title = rememberComposableLambda(-1060644720, true, TrustRequestContent(subjectName)) as @Composable () -> Unit,
        text = { TrustRequestDialog(req, subjectName, form, uriHandler, error, submitted)() },
        containerColor = AppTheme.Palette.surface,
        titleContentColor = Color.White,
        textContentColor = AppTheme.Palette.textPrimary,
    )
}
