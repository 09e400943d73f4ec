/*
 * Shows the error panel of the invites screen: a fixed failure heading, the last error message and
 * a full-width retry button. Pressing retry launches loadInvites in the given coroutine scope and
 * passes it the selection, message, dialog and list states held by this class.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication

internal class MyInvitesScreenContent(
    private val scope: CoroutineScope,
    private val app: GarrotecApplication,
    private val message: MutableState<String?>,
    private val selected: MutableState<Boolean>,
    private val dialogState: MutableState<Boolean>,
    private val flag: MutableState<List<InviteRow>>
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // Runs the body unless the low two change bits equal 2 and the composer is skipping; in
        // that case it jumps to the group end.
        if (p2 and 3 != 2 || !p1!!.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -224539765,
                    p2,
                    -1,
                    "su.garrotec.ui.screens.MyInvitesScreen.<anonymous>.<anonymous>.<anonymous> (GarrotecAccountScreens.kt:390)"
                )
            }

            val linkCol = AppColors.ThemeAccents.accentYellow
            p1!!.emit {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("Не удалось загрузить список", color = linkCol, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.height(4.dp))
                // A null message shows as empty text, so the panel still renders with a blank line
                // under the heading.
                Text(message.value.orEmpty(), color = AppColors.ThemeAccents.textMuted, fontSize = 11.sp)
                Spacer(modifier = Modifier.height(10.dp))
                // The retry action is rebuilt only when the scope or the application changes
                val onRetry = remember(scope, app) { { scope.launch { loadInvites(selected, message, app, dialogState, flag) }; Unit } }
                OutlinedBtn(modifier = Modifier.fillMaxWidth(), onClick = onRetry)
            }
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }
}
