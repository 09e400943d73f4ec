/*
 * Renders a column of five outlined text fields, each writing straight back into a caller-owned
 * state on every keystroke. Two fields carry an error state. The token field shows descState as
 * supporting text and counts as an error when it is non-blank, and the user field takes its error
 * from the urlState flag. Typing in either field clears its error, so an error set by the caller
 * stays only until the next edit.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/**
 * The caller owns all seven states; this class only reads and writes them.
 */
class ProfileFieldsContent(
    private val nameState: MutableState<String>,
    private val passState: MutableState<String>,
    private val tokenState: MutableState<String>,
    private val descState: MutableState<String>,
    private val portState: MutableState<String>,
    private val userState: MutableState<String>,
    private val urlState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Fields are stacked with 10 dp between them.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(
                value = nameState.value,
                onValueChange = { nameState.value = it },
                label = ProfileFieldLabels.nameLabel,
                singleLine = true,
                colors = profileFieldColors()
            )
            OutlinedTextField(
                value = passState.value,
                onValueChange = { passState.value = it },
                label = ProfileFieldLabels.passLabel,
                singleLine = true,
                colors = profileFieldColors()
            )
            // descState is used twice: its text is the supporting line and its non-blankness is
            // the error flag, so whitespace-only text is shown but doesn't mark an error.
            OutlinedTextField(
                value = tokenState.value,
                // editing the field clears its error text
                onValueChange = {
                    tokenState.value = it
                    descState.value = ""
                },
                label = ProfileFieldLabels.tokenLabel,
                prefix = ProfileFieldLabels.tokenPrefix,
                supportingText = { Text(descState.value) },
                isError = descState.value.isNotBlank(),
                singleLine = true,
                colors = profileFieldColors()
            )
            // Unlike the others this field is multi-line, showing two to four lines, and has no
            // error state.
            OutlinedTextField(
                value = portState.value,
                colors = profileFieldColors(),
                onValueChange = { portState.value = it },
                label = ProfileFieldLabels.portLabel,
                maxLines = 4,
                minLines = 2
            )
            // The hint composable receives the current error flag.
            OutlinedTextField(
                value = userState.value,
                isError = urlState.value,
                colors = profileFieldColors(),
                // editing the field resets its error flag
                onValueChange = {
                    userState.value = it
                    urlState.value = false
                },
                label = ProfileFieldLabels.userLabel,
                placeholder = ProfileFieldLabels.userPlaceholder,
                supportingText = { ProfileFieldLabels.UserHint(urlState.value) },
                singleLine = true
            )
        }
    }
}
