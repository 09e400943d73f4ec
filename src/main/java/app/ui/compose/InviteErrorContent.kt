/*
 * Shows the failure state of invite creation: a heading in the error colour, the stored error
 * message, and a retry button. Retrying builds a handler with ChatActionLauncher from the scope,
 * session and application plus the shared error, invite and busy states, passed as MutableState
 * holders rather than their current values.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import app.invite.Entry as InviteState
import app.invite.InviteStore as Session
import app.ui.compose.AppTheme
import su.garrotec.GarrotecApplication

@Composable
fun InviteErrorContent(
    scope: CoroutineScope,
    session: Session,
    application: GarrotecApplication,
    errorText: MutableState<String?>,
    inviteState: MutableState<InviteState>,
    busyState: MutableState<Boolean>,
) {
    Column(
        Modifier.padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Не удалось создать приглашение",
            color = AppTheme.Palette.error,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(6.dp))
        // A null error falls back to an empty string, so this Text is composed in every case and
        // the spacers around it stay in place.
        Text(
            errorText.value ?: "",
            color = AppTheme.Palette.textSecondary,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(12.dp))
        GradientButton(
            text = "Повторить",
            modifier = Modifier.fillMaxWidth(),
            onClick = remember(scope, session, application) {
                ChatActionLauncher(scope, session, busyState, errorText, application, inviteState, 1) as () -> Unit
            },
        )
    }
}
