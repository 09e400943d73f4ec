/*
 * Renders the add-friend dialog body: a header, an invite toggle, a name field, status and error
 * lines, and back and submit buttons. All input and progress live in MutableState holders passed
 * in by the caller, so the dialog keeps no state of its own beyond a remembered interaction source
 * and scroll state. The submit button launches a coroutine on the given scope that calls
 * viewModel.createFriend with the name, phone and invite flag, then writes the outcome back into
 * those same states. On success with no invite code the dialog dismisses itself; with a code it
 * stays open and shows a status message instead.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication as LocalGarrotecRipple
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon as GarrotecIcon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * phoneState has no input field in this dialog: its value is only read when submitting and is
 * cleared after a successful create.
 */
@Composable
fun AddFriendDialogContent3(viewModel: GarrotecViewModel, onDismiss: () -> Unit, nameState: MutableState<String>, phoneState: MutableState<String>, statusState: MutableState<String>, errorState: MutableState<String>, loadingState: MutableState<Boolean>, clipboardManager: ClipboardManager, inviteState: MutableState<Boolean>, scope: CoroutineScope, application: GarrotecApplication) {
    // The gradient ring is painted in drawBehind, before the Surface's own background, border and
    // content. It is a 4 dp stroke centred on the outline of a 30 dp rounded rect that matches the
    // Surface shape, so its inner half lies under the Surface background.
    Surface(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 0.dp).drawBehind {
        drawRoundRect( brush = Brush.sweepGradient( listOf( Color(0xFF2F7BFF), Color(0xFFB34DFF), Color(0xFF2F7BFF) ) ), style = Stroke(
            width = 4.dp.toPx(), cap = StrokeCap.Round ), cornerRadius = CornerRadius(( 30.dp ).toPx(), ( 30.dp ).toPx())
        )
    }, shape = RoundedCornerShape(30.dp), color = Color(0xFF0A1022), tonalElevation = 8.dp, border = BorderStroke(
        width = 1.5.dp,
        brush = Brush.linearGradient( listOf(
            AppColors.accent(), Color(0xFF2F7BFF), Color(0xFFB34DFF)
        ) )
    )
    ) {
        // Providing ripple() as the local indication gives clickable children inside this block a
        // ripple by default.
        androidx.compose.runtime.CompositionLocalProvider( LocalGarrotecRipple provides ripple() ) {
            Column( modifier = Modifier.padding(horizontal = 18.dp, vertical = 20.dp), verticalArrangement = Arrangement.spacedBy(14.dp) ) {
                Surface( modifier = Modifier.fillMaxWidth(), shape = androidx.compose.foundation.shape.CircleShape, color = AppColors.surfaceMuted(), border = BorderStroke(1.dp, AppColors.surfaceMuted()) ) {
                    Column( modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally ) {
                        Box( modifier = Modifier.size(68.dp).clip(androidx.compose.foundation.shape.CircleShape).background(AppColors.surfaceMuted()), contentAlignment = Alignment.Center ) {
                            GarrotecIcon(Icons.Outlined.PersonAdd, null, tint = AppColors.accent(), modifier = Modifier.size(34.dp))
                        }
                        Text("Добавление друга", color = AppColors.textPrimary(), style = MaterialTheme.typography.titleLarge)
                        Text("Создайте приглашение, получите код, а если у нас теперь двое, обменяетесь ID-телефоном.", color = AppColors.textHint(), style = MaterialTheme.typography.bodyMedium)
                    }
                }

                // The scroll area is capped at 260 dp. Everything below the header sits inside it,
                // including the buttons and the closing note, and scrolls when the content is
                // taller than that.
                Column( modifier = Modifier.padding(top = 2.dp).heightIn(max = 260.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(14.dp) ) {
                // Tapping anywhere on the row flips inviteState. That flag drives the icon, the
                // row text, the submit label and the invite argument sent to createFriend. The
                // ripple and its remembered interaction source are passed explicitly here.
                Row( modifier = Modifier.fillMaxWidth().clip( RoundedCornerShape(20.dp)).background(AppColors.surfaceMuted()).clickable( indication = ripple(), interactionSource = remember{ MutableInteractionSource()}, onClick = { inviteState.value = !inviteState.value } ).padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp) ) {
                    // When checked, the circle is filled and shows a white check; when unchecked,
                    // it is transparent and shows an accent plus.
                    Box( modifier = Modifier.size(38.dp).clip( androidx.compose.foundation.shape.CircleShape ).background( if (inviteState.value) AppColors.surfaceMuted() else Color.Transparent ),
                        contentAlignment = Alignment.Center
                    ) {
                        GarrotecIcon( imageVector = if (inviteState.value) Icons.Outlined.Check else Icons.Outlined.Add,
                            contentDescription = null, tint = if (inviteState.value) Color.White else AppColors.accent(),
                            modifier = Modifier.size(20.dp) )
                    }
                    Spacer( modifier = Modifier.width(4.dp) )
                    // weight(1f) together with one line and an ellipsis keeps long text from
                    // widening the row.
                    Text( if (inviteState.value) "Код приглашения включён" else "Нужно ещё и выдать код приглашения", color =
                            AppColors.textPrimary(), modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis )
                }
                // Each edit is written straight into nameState; canSubmit reads that value trimmed
                // on the next recomposition.
                OutlinedTextField(value = nameState.value, onValueChange = { nameState.value = it }, label = { Text("Имя друга") },
                    singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors( focusedTextColor = AppColors.textPrimary(), unfocusedTextColor =
                            AppColors.textPrimary(), cursorColor = AppColors.textPrimary(), focusedBorderColor = AppColors.surfaceMuted(), unfocusedBorderColor = AppColors.outline(),
                        focusedLabelColor = AppColors.textHint(), unfocusedLabelColor = AppColors.textHint(), focusedPlaceholderColor = AppColors.textPrimary(),
                        unfocusedPlaceholderColor = AppColors.textPrimary() ) )
                // Each message line appears only while its text is not blank, so setting a state
                // to an empty string hides it. A failure whose exception has no message therefore
                // shows no error line at all.
                statusState.value.takeIf(String::isNotBlank)?.let { Text(it, color = AppColors.textSecondary(), style = MaterialTheme.typography.bodyMedium) }
                errorState.value.takeIf(String::isNotBlank)?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }

                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Back calls onDismiss directly and changes no state, so whatever was typed
                    // stays in the caller's holders.
                    Button(onClick = onDismiss, modifier = Modifier.weight(1f), shape = RoundedCornerShape(18.dp), colors = ButtonDefaults.buttonColors( containerColor = AppColors.outline() )) { Text("Назад") }

                    // Example: a name of three spaces trims to empty and disables the button. Any
                    // visible character enables it unless a request is running. The name itself is
                    // sent untrimmed.
                    val canSubmit = nameState.value.trim().isNotBlank() && !loadingState.value
                    // The submit label follows the invite toggle.
                    val say = if (inviteState.value) "добавить и пригласить" else "добавить"
                    // The guard repeats the enabled check inside the handler, using the canSubmit
                    // value captured at the last recomposition.
                    Button( onClick = { if (!canSubmit) return@Button; scope.launch {
                        // Setting loading before the call disables the button and swaps its label
                        // for a spinner. Both message lines are cleared so that text from an
                        // earlier attempt does not linger.
                        loadingState.value = true;
                        statusState.value = ""; errorState.value = ""; viewModel.createFriend( name = nameState.value,
                            phone = phoneState.value, invite = inviteState.value ).onSuccess { friend ->
                            if (friend.inviteCode.isNullOrBlank()) { phoneState.value = ""; onDismiss(); viewModel.setToast( viewModel.state.value.addFriendSuccessText ); return@onSuccess }
                            // With a code, the dialog stays open and explains how to use it. The
                            // name and invite flag are kept; only the phone is cleared.
                            statusState.value = "Друг уже добавлен. Передайте ему код, и он сможет подключить звонки 24/7 с тем же счётом.";
                            errorState.value = ""; phoneState.value = "";
                            viewModel.setToast( viewModel.state.value.addFriendSuccessText ) }.onFailure { throwable ->
                            errorState.value = throwable.message.orEmpty(); statusState.value = "" };
                        // Loading returns to false after either branch, which re-enables the
                        // button.
                        loadingState.value = false }
                    }, enabled = canSubmit, shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors( containerColor = Color.Transparent, contentColor =
                                Color.White ), contentPadding = PaddingValues(), modifier = Modifier.weight(1f)
                              ) { Box( modifier = Modifier.fillMaxWidth().background( brush = Brush.horizontalGradient(
                                  listOf( Color(0xFF5A9CD2), Color(0xFF8CC7FF) ) ), shape = RoundedCornerShape(20.dp)
                                  ).padding( horizontal = 20.dp, vertical = 13.dp ), contentAlignment = Alignment.Center )
                                  {
                        // While loading, a small white spinner stands in for the label inside the
                        // gradient box.
                        if (loadingState.value) { CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.White) } else { Text( say, maxLines = 1, overflow = TextOverflow.Ellipsis ) }
                    } }
                }
                Text("А если нужен звонок уже сегодня, просто передайте собеседнику код доступа (id-телефона). И вам📩, и ему — обоим, понадобится совпадение ваших id-телефонов приложения, иное — и так хорошо. 02.04 @example_user", color = Color.White.copy(alpha = 0.70f), style = MaterialTheme.typography.bodySmall)

            }
            }
        }
    }
}
