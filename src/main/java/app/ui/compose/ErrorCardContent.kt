package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication

/**
 * Error card of the blocked-users list: a fixed heading, the current message and a retry button
 * that loads the list again.
 */
@Composable
fun ErrorCardContent(
    scope: CoroutineScope,
    application: GarrotecApplication,
    errorMessage: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    blockedUsers: MutableState<List<BlockedRow>>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text("Не удалось загрузить список", color = AppTheme.Palette.danger, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(modifier = Modifier.height(4.dp))
        Text(errorMessage.value.orEmpty(), color = AppTheme.Palette.mutedText, fontSize = 11.sp)
        Spacer(modifier = Modifier.height(10.dp))
        val onRetry = remember(scope, application) {
            { scope.launch { loadBlockedUsers(isLoading, errorMessage, application, blockedUsers) }; Unit }
        }
        OutlinedBtn(modifier = Modifier.fillMaxWidth(), onClick = onRetry)
    }
}
