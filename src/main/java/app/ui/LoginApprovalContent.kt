/*
 * Draws a login request from another device: who is asking, the code to compare, a warning, and
 * optional progress and status lines, then three full-width buttons. The filled and outlined
 * buttons both call LaunchRequestAction with the same waiting, status and pending states and
 * differ only in the index they pass, 0 or 1. The text button builds ActionLambda with index 2.
 * While waiting.value is true, all three buttons are disabled and the "Отвечаю…" line is shown.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attachment.PendingRequest
import app.theme.ThemeAccents
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
internal fun LoginApprovalContent(
    account: String,
    pr: PendingRequest,
    waiting: MutableState<Boolean>,
    status: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
    api: GarrotecAPI,
    viewModel: GarrotecViewModel,
    pending: SnapshotStateList<Any?>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // Builds the suffix after the account name: a device name "Tablet" gives " (Tablet)", and
        // a blank name gives an empty string, so nothing is added.
        val acc = pr.deviceName.takeIf { it.isNotBlank() }?.let { " ($it)" }.orEmpty()
        Text(
            text = "«$account»$acc просит войти в ваш аккаунт. " +
                "Сверьте код с экраном этого устройства:",
            color = ThemeAccents.accentRose,
            fontSize = 14.sp,
            lineHeight = 19.sp
        )

        // Splits the code into groups of three for reading, so "123456" is shown as "123 456". A
        // 7-character code, "1234567", is shown as "123 456 7".
        val display = pr.code.chunked(3).joinToString(" ")
        Text(
            text = display,
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center
        )

        // Tells the user to let the login in only if this is their own device and the codes match,
        // and to reject it if they requested nothing, because someone who knows their public key
        // is trying to log in.
        Text(
            text = "Впускайте, только если это ваше устройство и коды совпадают. " +
                "Если вы ничего не запрашивали — отклоните: кто-то знает ваш " +
                "публичный ключ и пытается войти.",
            color = ThemeAccents.accentLilac,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )

        if (waiting.value) {
            Text(
                text = "Отвечаю…",
                color = ThemeAccents.accentRose,
                fontSize = 13.sp
            )
        }

        // A blank status hides this line, so clearing status.value removes the message.
        if (status.value.isNotBlank()) {
            Text(
                text = status.value,
                color = ThemeAccents.accentPeach,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Button(
                onClick = remember(waiting, status, scope, context, api, pr, viewModel, account) {
                    // Index 0 picks this button's action inside LaunchRequestAction; the outlined
                    // button below passes 1 with otherwise identical arguments.
                    LaunchRequestAction(
                        scope, waiting, status, pending, pr, viewModel, account, context, api, 0
                    )
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !waiting.value,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ThemeAccents.getPrimaryState(),
                    contentColor = Color.Black
                ),
                content = LoginApprovalComposables.listLambda as @Composable RowScope.() -> Unit
            )

            OutlinedButton(
                onClick = remember(waiting, status, scope, context, api, pr, viewModel, account) {
                    LaunchRequestAction(
                        scope, waiting, status, pending, pr, viewModel, account, context, api, 1
                    )
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !waiting.value,
                content = LoginApprovalComposables.actionLambda as @Composable RowScope.() -> Unit
            )

            // Keyed only on pr. ActionLambda receives index 2, pending and pr, but not the waiting
            // or status states, so this button does not show progress or a message through them.
            TextButton(
                onClick = remember(pr) { ActionLambda(2, pending, pr) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !waiting.value,
                content = LoginApprovalComposables.dialogLambda as @Composable RowScope.() -> Unit
            )
        }
    }
}
