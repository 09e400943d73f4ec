package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.LaunchAction
import app.ui.MiniAppActionRunner
import app.ui.compose.AppTheme.Palette
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Details block of the mail channel card: the last status line the server gave, a "Статус" button
 * that reloads the channel status (LaunchAction, ImapStatusCoroutine) and a "Тест" button that runs
 * the server's IMAP/SMTP test (MiniAppActionRunner, ImapTestRunner) while [testing] is raised.
 * The four status states are filled as ImapStatusCoroutine fills them: enabled, IMAP configured,
 * SMTP configured, status text.
 */
@Composable
fun MailChannelDetails(
    context: Context,
    enabled: MutableState<*>,
    imapConfigured: MutableState<*>,
    smtpConfigured: MutableState<*>,
    statusText: MutableState<*>,
    testing: MutableState<Boolean>,
    scope: CoroutineScope,
    viewModel: GarrotecViewModel
) {
    Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
        val status = statusText.value as? String
        if (!status.isNullOrBlank()) {
            Text(status, color = Palette.textSecondary, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(10.dp))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val refresh = remember(scope, viewModel, enabled, imapConfigured, smtpConfigured, statusText) {
                LaunchAction(scope, viewModel, enabled, imapConfigured, smtpConfigured, statusText)
            }
            OutlinedButton(onClick = { refresh.invoke() }, modifier = Modifier.weight(1f)) {
                StatusRefreshContent(this, currentComposer, 0)
            }
            val test = remember(context, testing, enabled, imapConfigured, smtpConfigured, statusText, scope, viewModel) {
                MiniAppActionRunner(context, testing, enabled, imapConfigured, smtpConfigured, statusText, scope, viewModel)
            }
            Button(onClick = test, modifier = Modifier.weight(1f), enabled = !testing.value) {
                TestButtonContent(this, currentComposer, 0)
            }
        }
    }
}
