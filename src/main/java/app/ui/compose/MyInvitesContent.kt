/*
 * Draws the invites screen body inside the caller's padding: a top row with a create button and a
 * toggle button, then exactly one of four states chosen from shared MutableState holders. The
 * create button only sets createDialogState to true. The toggle flips buttonEnabled, which changes
 * the toggle's colour and the wording of the empty placeholder. The caller owns all the holders,
 * and this class only reads and writes their values, so writes made here or by the child content
 * drive recomposition.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.invite.InviteStore
import app.theme.ThemeAccents
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

/**
 * Each constructor argument is passed straight on to the child content objects, so every child
 * reads and writes the same holders.
 */
class MyInvitesContent(
    val repository: InviteStore,
    val clipboard: ClipboardManager,
    val context: Context,
    val api: CoroutineScope,
    val application: GarrotecApplication,
    val createDialogState: MutableState<Boolean>,
    val buttonEnabled: MutableState<Boolean>,
    val isLoading: MutableState<Boolean>,
    val invites: MutableState<List<InviteRow>>,
    val errorMessage: MutableState<String?>,
    val pendingAction: MutableState<Long>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(pad: PaddingValues) {
        Column(modifier = Modifier.fillMaxSize().padding(pad).padding(20.dp, 14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // remember keeps one lambda across recompositions, so the button receives the same
                // onClick each time instead of a new closure on every pass.
                val onCreateClick = remember { { createDialogState.value = true } }
                GradientButton(
                    "Создать приглашение",
                    Modifier.weight(1f),
                    icon = Icons.Default.Add,
                    onClick = onCreateClick
                )
                Spacer(Modifier.width(10.dp))
                // The content colour follows the toggle: primaryState when buttonEnabled is true
                // and accentLilac when it is false, while the amber border stays fixed.
                val colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = if (buttonEnabled.value) ThemeAccents.primaryState else ThemeAccents.accentLilac
                )
                val onFilterClick = remember { { buttonEnabled.value = !buttonEnabled.value } }
                OutlinedButton(
                    onClick = onFilterClick,
                    shape = RoundedCornerShape(14.dp),
                    colors = colors,
                    border = BorderStroke(1.dp, ThemeAccents.accentAmber),
                    content = { PasswordVisibilityIcon(buttonEnabled).invoke(this, currentComposer, 0) }
                )
            }
            Spacer(Modifier.height(14.dp))
            // The spinner appears only on a first load: with isLoading true and 3 rows already
            // present, this branch is skipped, and the list (or an error) stays on screen during
            // the reload.
            if (isLoading.value && invites.value.isEmpty()) {
                Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = ThemeAccents.primaryState)
                }
            } else if (errorMessage.value != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = ThemeAccents.accentPeach.copy(alpha = 0.1f),
                    border = BorderStroke(1.dp, ThemeAccents.accentPeach.copy(alpha = 0.3f)),
                    content = { MyInvitesScreenContent(api, application, errorMessage, isLoading, buttonEnabled, invites).invoke(currentComposer, 0) }
                )
            } else if (invites.value.isEmpty()) {
                Box(Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            Icons.Default.QrCode2,
                            null,
                            Modifier.size(48.dp),
                            ThemeAccents.accentLilac.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(12.dp))
                        // With the toggle on, the text says "No invitations", and with it off it
                        // says "No active invitations".
                        Text(
                            if (buttonEnabled.value) "Нет приглашений" else "Нет активных приглашений",
                            color = ThemeAccents.accentLilac,
                            fontSize = 14.sp
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "Нажмите «Создать приглашение», чтобы получить QR-ссылку",
                            color = ThemeAccents.accentLilac.copy(alpha = 0.7f),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                // Keyed only on the long-lived collaborators; the MutableState holders are read
                // inside the items, so changes to their values update the list without rebuilding
                // this object.
                // The rows and the footer come from ScreenActions (kind 0).
                @Suppress("UNCHECKED_CAST")
                val listContent = remember(repository, clipboard, context, api, application) {
                    // The unchecked cast lets the ScreenActions object be passed as the LazyColumn
                    // content, and the suppression above covers only that cast.
                    ScreenActions(
                        context, invites, pendingAction, isLoading, errorMessage,
                        buttonEnabled, clipboard, repository, api, application
                    ) as androidx.compose.foundation.lazy.LazyListScope.() -> Unit
                }
                // The LazyColumn spaces the rows 10 dp apart, and fillMaxSize lets it take the
                // height left in the column, so the list scrolls within the remaining space.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = listContent
                )
            }
        }
    }
}
