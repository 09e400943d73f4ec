/*
 * Renders the body of the account deletion dialog inside a column, in one of two forms chosen by
 * isOfficial. The official form shows only a notice and a button that calls onDismiss. The other
 * form lists what is removed and the warnings, then asks the user to type a confirmation word into
 * a field backed by inputState. Each recomposition derives from that text and isLoading whether
 * the delete row is tappable, while confirmTextState carries a message shown under the field and
 * is cleared on every edit. isLoading disables the field, the delete row and the site row.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelvivel.ActionDispatcher
import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.AppColors

/**
 * Implements a composable function type over ColumnScope, so an instance can be passed wherever
 * column content is expected. All inputs are constructor values, so a changed isLoading reaches
 * the UI only through a new instance.
 */
class AccountDeletionDialogContent(
    val isOfficial: Boolean,
    val onDismiss: () -> Unit,
    val accentColor: Color,
    val isLoading: Boolean,
    val viewModel: GarrotecViewModel,
    val context: Context,
    val inputState: MutableState<String>,
    val confirmTextState: MutableState<String>,
    val dialogVisibleState: MutableState<*>
) : @Composable (ColumnScope) -> Unit {
    /**
     * p1 is the column receiver; it serves only as a key and argument for the site-row action
     * below.
     */
    @Composable
    override fun invoke(p1: ColumnScope) {
                    if (isOfficial) {
                        Text(
                            "Это официальный аккаунт Corvana — его удалить нельзя: освободившееся имя сразу заняли бы подделки.",
                            color = AppColors.accentGold,
                            fontSize = 15.sp,
                            lineHeight = 21.sp
                        )
                        Spacer(Modifier.height(16.dp))
                        // The official branch offers no other action, so this button is the only
                        // way out of the dialog there.
                        GlassComponents.settingsOutlinedButton("Понятно", Modifier.fillMaxWidth(), onClick = onDismiss)
                    } else {
                        Text("Что будет удалено", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        // Each tip is cast to String, so a non-String entry in the list throws at
                        // composition time.
                        ChatHints.profileTips.forEach { tip ->
                            Bullet(tip as String, AppColors.accentRose)
                        }
                        Spacer(Modifier.height(14.dp))
                        // Same corner radius for clip and border keeps the 40% accent outline
                        // aligned with the 10% accent fill.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(18.dp))
                                .background(accentColor.copy(alpha = 0.10f))
                                .border(1.dp, accentColor.copy(alpha = 0.40f), RoundedCornerShape(18.dp))
                                .padding(14.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            ChatHints.deleteWarnings.forEach { warning ->
                                Bullet(warning as String, Color.White.copy(alpha = 0.92f), accentColor)
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                        Text("Чтобы подтвердить, введите слово УДАЛИТЬ", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.height(8.dp))

                        val input = inputState.value
                        // Read once into a local so the field, the confirmation check and the
                        // button content all see the same loading value within one composition.
                        val loading = isLoading
                        val textFieldColors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White, cursorColor = accentColor, focusedBorderColor = accentColor, unfocusedBorderColor = Color.White.copy(alpha = 0.20f))
                        // Remembered without keys, so one lambda instance lives across
                        // recompositions. Clearing confirmTextState on each keystroke hides any
                        // stale message as soon as the user edits.
                        val onInputChange = remember { { text: String -> inputState.value = text; confirmTextState.value = "" } }
                        // Character capitalization makes the keyboard suggest upper case, but the
                        // check below does not depend on it.
                        OutlinedTextField(
                            value = input,
                            onValueChange = onInputChange,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !loading,
                            placeholder = AccountDeletionSingletons.placeholder,
                            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                            singleLine = true,
                            shape = RoundedCornerShape(16.dp),
                            colors = textFieldColors
                        )
                        // isNotBlank keeps the message and its spacer hidden both for an empty
                        // string and for whitespace alone.
                        if (confirmTextState.value.isNotBlank()) {
                            Spacer(Modifier.height(8.dp))
                            Text(confirmTextState.value, color = AppColors.accentGold, fontSize = 14.sp, lineHeight = 19.sp)
                        }

                        Spacer(Modifier.height(16.dp))
                        // The confirmation word is accepted regardless of case
                        val confirmed = inputState.value.trim().equals("УДАЛИТЬ", ignoreCase = true) && !loading
                        // Example: input " удалить " trims to a match and gives the accent-to-red
                        // gradient; while isLoading is true the same input yields false and the
                        // flat fill. The two identical translucent whites make a gradient that
                        // looks like a solid tint.
                        val deleteGradientBrush = if (confirmed) {
                            Brush.horizontalGradient(listOf(accentColor, Color(0xFFB0203A)))
                        } else {
                            Brush.horizontalGradient(listOf(Color.White.copy(alpha = 0.06f), Color.White.copy(alpha = 0.06f)))
                        }
                        // Keyed only on viewModel, so the action is rebuilt when the view model
                        // changes but not when the state holders do. The casts to
                        // MutableState<Any?> are unchecked and only widen the type argument.
                        val onDeleteClick = remember(viewModel) { ViewModelAction2(viewModel, confirmTextState as MutableState<Any?>, dialogVisibleState as MutableState<Any?>, 0) }

                        // Because clickable follows confirmed, taps do nothing until the word
                        // matches and no deletion is running.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(min = 54.dp)
                                .clip(RoundedCornerShape(20.dp))
                                .background(deleteGradientBrush)
                                .clickable(enabled = confirmed, role = Role.Button, onClick = onDeleteClick)
                                .padding(horizontal = 14.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // While loading, the spinner and progress label replace the icon and
                            // the normal label, so the row's content changes size only inside its
                            // 54 dp minimum height.
                            if (loading) {
                                CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                                Spacer(Modifier.width(10.dp))
                                Text("Удаляю…", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            } else {
                                // Icon and label share one colour rule, white when enabled and
                                // lilac when not, which gives the only visual hint besides the
                                // background.
                                Icon(Icons.Default.DeleteForever, contentDescription = null, modifier = Modifier.size(22.dp), tint = if (confirmed) Color.White else AppColors.accentLilac)
                                Spacer(Modifier.width(10.dp))
                                Text("Удалить аккаунт навсегда", color = if (confirmed) Color.White else AppColors.accentLilac, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                        Spacer(Modifier.height(10.dp))
                        // Keyed on loading and onDismiss, so a new invoker is built each time
                        // loading flips and the click always sees the current value.
                        val onCancel = remember(loading, onDismiss) { ConditionalInvoker(loading, onDismiss, 0) }
                        // Wrapped in a lambda because the button expects a plain function while
                        // onCancel is the remembered invoker object.
                        GlassComponents.settingsOutlinedButton("Отмена", Modifier.fillMaxWidth(), onClick = { onCancel() })

                        Spacer(Modifier.height(14.dp))
                        // Web page for requesting deletion without access to the phone
                        val deleteRequestUrl = "https://corvana.example/delete-account"
                        // The URL, the receiver and the context act as remember keys; a change to
                        // any one builds a new dispatcher, which also receives confirmTextState.
                        val onOpenSite = remember(deleteRequestUrl, p1, context) { ActionDispatcher(p1, confirmTextState, context, 18) }
                        // Disabled during loading like the other controls, so no second action can
                        // start while a deletion is running.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(min = 48.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(AppColors.primaryState.copy(alpha = 0.08f))
                                .clickable(enabled = !loading, role = Role.Button, onClick = onOpenSite)
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Default.OpenInNew, contentDescription = null, modifier = Modifier.size(18.dp), tint = AppColors.primaryState)
                            Spacer(Modifier.width(8.dp))
                            // weight(1f) gives the text the width left after the icon and spacer,
                            // so a long label wraps inside the row instead of pushing past it.
                            Text("Нет доступа к телефону? Запрос удаления на corvana.example", color = AppColors.primaryState, fontSize = 14.sp, modifier = Modifier.weight(1f))
                        }
                    }
    }
}
