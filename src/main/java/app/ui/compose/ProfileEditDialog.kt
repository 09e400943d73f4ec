package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The profile editor (GarrotecSettingsProfile.kt's ProfileEditDialog), opened by the settings
 * hero's edit button: first and last name, username, about and birth date, filled from my
 * profile. Saving hands the five texts to [onSave] (ProfileSaver: the view model's
 * updateMyProfile, then the username change); [saving] is set while that runs and [result] holds
 * its error. The dialog closes once a save ends without one.
 *
 * The fields are ProfileFieldsContent (app.ui.ComposeLambda kinds 17 and 18, lines
 * 2842 and 2873, are another form of its two hints); the buttons those at 2880 and 2890 (DialogButtonLambda2,
 * ActionLambda).
 */
@Composable
fun ProfileEditDialog(
    viewModel: GarrotecViewModel,
    onDismiss: () -> Unit,
    onSave: (String, String, String, String, String) -> Unit,
    saving: MutableState<Any?>,
    result: MutableState<Any?>,
) {
    val profile = viewModel.getMyProfile()
    val firstName = remember { mutableStateOf(profile.firstName) }
    val lastName = remember { mutableStateOf(profile.lastName) }
    val username = remember { mutableStateOf(profile.username.ifBlank { viewModel.getUsername() }) }
    val about = remember { mutableStateOf(profile.about) }
    val birthDate = remember { mutableStateOf(profile.birthDate) }
    val dateInvalid = remember { mutableStateOf(false) }
    val submitted = remember { mutableStateOf(false) }
    LaunchedEffect(saving.value, result.value) {
        if (submitted.value && saving.value == null) {
            submitted.value = false
            if (result.value == null) onDismiss()
        }
    }
    // The username field shows the save's error; typing clears it.
    val usernameError = remember { mutableStateOf("") }
    LaunchedEffect(result.value) { usernameError.value = (result.value as? String).orEmpty() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Редактировать профиль") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // The form (ProfileFieldsContent): names, username with the save's error under it, about, birth date.
                ProfileFieldsContent(firstName, lastName, username, usernameError, about, birthDate, dateInvalid)()
            }
        },
        // The buttons (lines 2880 and 2890): save checks the birth date (ActionLambda2 case 7) and
        // hands the fields to onSave; cancel closes. Both are off while saving.
        confirmButton = rememberComposableLambda(-1226071751, true, DialogButtonLambda2(saving.value != null, birthDate, remember(onSave) { submittedSave(submitted, onSave) }, firstName, lastName, about, username, dateInvalid)) as @Composable () -> Unit,
        dismissButton = rememberComposableLambda(-1837340809, true, ActionLambda(saving.value != null, onDismiss, 3)) as @Composable () -> Unit,
    )
}

/** [onSave], marking [submitted] first, so that the end of the save closes the dialog. */
private fun submittedSave(submitted: MutableState<Boolean>, onSave: (String, String, String, String, String) -> Unit) =
    { first: String, last: String, about: String, date: String, username: String ->
        submitted.value = true
        onSave(first, last, about, date, username)
    }
