/*
 * Shows a recovery-codes settings button, an optional line with the count of unused codes, and a
 * dialog for generating new codes and saving them to a text file. RecoveryCodesButton owns the
 * status text and a version counter; the dialog's generated and close callbacks bump the counter,
 * which reruns the status query. RecoveryCodesDialog keeps busy, error, new-codes and unlock
 * state, hands it to its button and body composables, and builds the export text from the new
 * codes.
 */
package app.ui.compose

import app.ui.ScreenRecomposer

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composer
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Password
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun RecoveryCodesButton(vm: GarrotecViewModel) = currentComposer.restartable(-405398779, ScreenRecomposer(vm, 0, 14) as (Composer, Int) -> Unit) {
    // Empty hides the line under the button; otherwise it reads «осталось N», the substring that
    // the colour choice here and the dialog's hasRemaining both test.
    val status = remember { mutableStateOf("") }
    // Only its changes matter: each increment restarts the LaunchedEffect keyed on it, requerying
    // the status.
    val version = remember { mutableIntStateOf(0) }
    val showDialog = remember { mutableStateOf(false) }

    // Reruns whenever version changes, which happens after generation and on close; a failed query
    // counts as zero codes and hides the status line.
    // The server's answer comes through the coroutine (RecoveryCodesStatusCoroutine).
    val statusJson = remember { mutableStateOf<Any?>(null) }
    LaunchedEffect(version.intValue) {
        recoveryCodesStatus(vm, statusJson)
        val json = statusJson.value as? org.json.JSONObject
        // Only a JSON object with has_set true yields a count: {"has_set":true,"unused":7} gives
        // «осталось 7», while has_set false or a missing unused field gives 0 and an empty status.
        val codes = if (json != null && json.optBoolean("has_set")) json.optInt("unused") else 0
        status.value = if (codes == 0) "" else "осталось $codes"
    }

    Spacer(Modifier.height(8.dp))
    GlassComponents.settingsOutlinedButton(
        text = "Коды восстановления",
        modifier = Modifier.fillMaxWidth(),
        icon = Icons.Default.Password,
        onClick = { showDialog.value = true }
    )
    if (status.value.isNotBlank()) {
        Text(
            "Коды восстановления: ${status.value}",
            Modifier.padding(start = 12.dp, top = 4.dp),
            color = when {
                status.value.contains("осталось") -> AppTheme.Palette.accent
                else -> AppTheme.Palette.textSecondary
            },
            fontSize = 12.sp
        )
    }
    // The dialog receives the current status on each recomposition, so a count refreshed after
    // generation reaches its hasRemaining check while it stays open.
    if (showDialog.value) {
        RecoveryCodesDialog(
            vm,
            status.value,
            { version.intValue++ },
            {
                // Closing both hides the dialog and bumps the version, so the count is requeried
                // after every close, including one without generation.
                showDialog.value = false
                version.intValue++
            }
        )
    }
}

@Composable
fun RecoveryCodesDialog(
    viewModel: GarrotecViewModel,
    status: String,
    onGenerated: () -> Unit,
    onClose: () -> Unit
) = currentComposer.restartable(-1093372384, DelegatingComposable2(viewModel, status, onGenerated, onClose, 0) as (Composer, Int) -> Unit) {
    val context = LocalContext.current
    // While set, taps outside and back presses do not close the dialog, as onDismissRequest checks
    // it before calling onClose.
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    // Null until new codes arrive; while null, saveText is empty.
    val newCodes = remember { mutableStateOf<List<String>?>(null) }
    val confirmUnlock = remember { mutableStateOf(false) }
    // Full text written to the exported file: account header, codes and usage hint
    val saveText = newCodes.value?.let { codes ->
        "Коды восстановления Garrotec\nАккаунт: ${viewModel.publicKey}\n\n${codes.joinToString("\n")}" +
            "\n\nКаждый код — один вход. На экране входа: «Войти кодом восстановления».\n"
    } ?: ""
    // Opens the system create-document picker for a text/plain file; a cancelled picker returns a
    // null URI and nothing happens, otherwise saveText is written and a toast reports the outcome.
    val runSaveFile = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("text/plain"),
        onResult = { uri ->
            if (uri != null) {
                // runCatching turns stream and write exceptions into a toast with the exception
                // message; a null output stream skips writing yet still takes the success path.
                Unit.runCatching {
                    context.contentResolver.openOutputStream(uri)?.bufferedWriter()
                        ?.use { writer -> writer.write(saveText) }
                }.onSuccess {
                    Toast.makeText(context, "Коды сохранены.", Toast.LENGTH_SHORT).show()
                }.onFailure { throwable ->
                    Toast.makeText(context, throwable.message.orEmpty(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    )
    // True exactly when status mentions a remaining count; coming from RecoveryCodesButton that
    // means a nonzero unused count.
    val hasRemaining = status.contains("осталось")
    AlertDialog(
        onDismissRequest = { if (!busy.value) onClose() },
        // The confirm button (line 126): generate (RecoveryCodesConfirmAction) until the new codes
        // show, then «Готово».
        confirmButton = rememberComposableLambda(819897677, true, DialogButtonLambda2(onClose, hasRemaining, viewModel, onGenerated, newCodes, busy, error, confirmUnlock)) as @Composable () -> Unit,
        dismissButton = rememberComposableLambda(-1578090161, true, DialogButtonContent(onClose, newCodes, busy, 3)) as @Composable () -> Unit,
        title = { Text("Коды восстановления") },
        // The body (RecoveryCodesDialogContent): the status and warnings until new codes exist, then
        // the codes and their save-to-file button.
        text = { RecoveryCodesDialogContent(status, hasRemaining, newCodes, confirmUnlock, busy, error, runSaveFile)() },
        containerColor = AppTheme.Palette.dialogBackground
    )
}
