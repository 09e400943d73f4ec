/*
 * Shows an error panel after a failed load: a fixed heading, the current text of errorMessage, and
 * a full-width outlined button. The button's click is a ChatActionLambda built from the scope,
 * both state holders, errorMessage, the application and the integer 4.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors.ThemeAccents
import ui.lios.ChatActionLambda
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

class BlockedUsersErrorContent(
    private val scope: CoroutineScope,
    private val app: GarrotecApplication,
    private val errorMessage: MutableState<String?>,
    private val usersState: MutableState<*>,
    private val pendingState: MutableState<*>,
) {
    @Composable
    fun invoke() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Не удалось загрузить", color = ThemeAccents.accentPeach, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            // A null message is drawn as an empty Text rather than skipped, so the spacing between
            // heading and button stays the same.
            Text(errorMessage.value ?: "", color = ThemeAccents.accentLilac, fontSize = 11.sp)
            Spacer(Modifier.height(10.dp))
            OutlinedBtn(
                modifier = Modifier.fillMaxWidth(),
                onClick = (remember(scope, app) { ChatActionLambda(scope, usersState, errorMessage, app, pendingState, 4) })::invoke,
            )
        }
    }
}
