/*
 * Draws a scrollable report form with a radio list of options, a comment field, an optional
 * checkbox for passing the message text to a moderator, and a privacy note, followed by any status
 * message. Every choice lives in MutableState owned by the caller, so this composable keeps no
 * state of its own and the caller reads the selections when sending. Once submitted is true the
 * inputs disappear and only the status message can remain.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

@Composable
internal fun SafetyReportContent(
    options: List<Pair<String, String>>,
    warning: String,
    submitted: MutableState<Boolean>,
    selectedOption: MutableState<String>,
    sending: MutableState<Boolean>,
    commentText: MutableState<String>,
    forwardToModerator: MutableState<Boolean>,
    statusMessage: MutableState<String>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (!submitted.value) {
            // Each pair's first value is the key stored in selectedOption and its second is the
            // label shown, and the whole row handles the click.
            options.forEach { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = selectedOption.value == option.first,
                            enabled = !sending.value,
                            role = Role.RadioButton,
                            onClick = { selectedOption.value = option.first }
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null so taps reach the row's selectable modifier, which leaves
                    // one click target carrying the radio role.
                    RadioButton(
                        selected = selectedOption.value == option.first,
                        onClick = null,
                        enabled = !sending.value
                    )
                    Text(option.second, modifier = Modifier.weight(1f))
                }
            }
            // While sending is true this field and every other input are disabled, so choices
            // can't change mid-send.
            OutlinedTextField(
                value = commentText.value,
                onValueChange = { commentText.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !sending.value,
                label = { Text("Комментарий") },
                minLines = 2
            )
            // The checkbox appears only when warning has non-whitespace text. Otherwise
            // forwardToModerator keeps whatever value the caller gave it.
            if (warning.isNotBlank()) {
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = forwardToModerator.value,
                        onCheckedChange = { forwardToModerator.value = it },
                        enabled = !sending.value
                    )
                    Text(
                        "Передать модератору текст этого сообщения (до 4000 символов)",
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            Text(
                "Личная переписка целиком не передаётся. Жалоба не блокирует собеседника автоматически.",
                modifier = Modifier.padding(top = 10.dp)
            )
        }
        // This sits outside the submitted check, so it shows both before and after submission.
        if (statusMessage.value.isNotBlank()) {
            Text(statusMessage.value, modifier = Modifier.padding(top = 12.dp))
        }
    }
}
