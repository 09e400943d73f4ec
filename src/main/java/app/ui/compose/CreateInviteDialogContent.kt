/*
 * Renders an invite settings form whose values live in MutableState holders owned by the caller,
 * so every choice writes straight back through them. Two option pickers each get the current value
 * and a setter. A text field edits the label. A confirmation checkbox appears only while
 * usageCount holds 0. Cancel calls onCancel directly, and the create button passes the three
 * current values to onCreate, enabled only under the rule computed just above it.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.Palette.accentAmber as AccentAmber
import app.ui.compose.AppTheme.Palette.accentGold as AccentGold
import app.ui.compose.AppTheme.Palette.accentGray as AccentGray
import app.ui.compose.AppTheme.Palette.accentRose as AccentRose
import app.theme.AppColors.inputBackground as InputBackground
import app.ui.compose.AppTheme.Palette.primaryState as PrimaryState

/**
 * Keeps no state of its own: each recomposition reads the passed-in holders, so resetting the form
 * between dialogs falls to whoever owns them.
 */
@Composable
fun CreateInviteDialogContent(
    usageCount: MutableState<Long>,
    expirySelected: MutableState<Boolean>,
    maxUses: MutableState<Int>,
    label: MutableState<String>,
    onCancel: () -> Unit,
    onCreate: (Long, Int, String) -> Unit,
) {
    Column(modifier = Modifier.padding(20.dp)) {
        // Bold 16sp white text heads the form; the smaller PrimaryState texts below head each
        // group of controls.
        Text(
            "\u041f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(14.dp))
        Text(
            "\u0421\u0440\u043e\u043a \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u044f",
            color = PrimaryState,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(6.dp))
        // The picker gets the current Long and a lambda that writes the chosen value back into
        // usageCount, which then drives both the confirmation box below and the create button's
        // enabled state.
        LifetimeOptions(usageCount.value, { usages: Long -> usageCount.value = usages })
        // Only 0L shows the confirmation box; for any other value the box leaves composition
        // entirely, though expirySelected keeps whatever it held.
        if (usageCount.value == 0L) {
            Spacer(Modifier.height(8.dp))
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = AccentGold.copy(alpha = 0.1f),
                border = BorderStroke(1.dp, AccentGold.copy(alpha = 0.3f)),
            ) {
                Row {
                    // This checkbox is the only control here that writes expirySelected, so a tick
                    // stays set even after another lifetime is picked and the box disappears.
                    Checkbox(
                        checked = expirySelected.value,
                        onCheckedChange = { expirySelected.value = it },
                    )
                    Column {
                        Text(
                            "\u0421\u0440\u043e\u043a \u043d\u0435 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d",
                            color = AccentGold,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Normal,
                        )
                        Text(
                            "\u0418\u043d\u0432\u0430\u0439\u0442-\u043a\u043e\u0434 \u0431\u0443\u0434\u0435\u0442 \u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0431\u0435\u0441\u043a\u043e\u043d\u0435\u0447\u043d\u043e, \u043f\u043e\u043a\u0430 \u0435\u0433\u043e \u043d\u0435 \u043e\u0442\u043e\u0437\u0432\u044c\u0435\u0442\u0435",
                            color = AccentGray,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Normal,
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "\u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u0439",
            color = PrimaryState,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(6.dp))
        // Same pattern as the lifetime picker: the current Int goes in and a setter lambda comes
        // out, with no range check applied here.
        MaxUsesOptions(maxUses.value, { uses: Int -> maxUses.value = uses })
        Spacer(Modifier.height(16.dp))
        Text(
            "\u041c\u0435\u0442\u043a\u0430 (\u043e\u043f\u0446\u0438\u043e\u043d\u0430\u043b\u044c\u043d\u043e)",
            color = PrimaryState,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(6.dp))
        // The label is stored exactly as typed, with no trimming, so an untouched field reaches
        // onCreate as an empty string; the placeholder shows only while the value is empty.
        OutlinedTextField(
            value = label.value,
            onValueChange = { newValue -> label.value = newValue },
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(
                    "\u041d\u0430\u043f\u0440\u0438\u043c\u0435\u0440: Family Room",
                    color = AccentGray,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                )
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedContainerColor = InputBackground,
                unfocusedContainerColor = InputBackground,
                cursorColor = PrimaryState,
                focusedBorderColor = PrimaryState,
                unfocusedBorderColor = AccentAmber,
            ),
        )
        Spacer(Modifier.height(20.dp))
        // Both buttons take weight 1, so they split the row width equally after the 10dp gap.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.weight(1.0f),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = AccentRose),
                border = BorderStroke(1.dp, AccentAmber),
            ) {
                Text("\u041e\u0442\u043c\u0435\u043d\u0430")
            }
            // An unlimited lifetime has to be confirmed before an invite can be created
            val createEnabled = usageCount.value != 0L || expirySelected.value
            GradientButton(
                "\u0421\u043e\u0437\u0434\u0430\u0442\u044c",
                Modifier.weight(1.0f),
                createEnabled,
                Icons.Default.Add,
                {
                    // The lambda reads each holder at click time, so onCreate gets the latest
                    // choices in the order lifetime, uses, label.
                    onCreate(
                        usageCount.value,
                        maxUses.value,
                        label.value,
                    )
                },
            )
        }
    }
}
