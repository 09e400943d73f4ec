/*
 * Returns a composable lambda that stacks a name field, a comment field and an admin-only
 * checkbox, each bound to a MutableState the caller owns. The lambda keeps no state of its own.
 * Every edit is written straight back into the caller's holder, and that triggers recomposition.
 * The caller can read the entered values from its own holders whenever it needs them. The checkbox
 * also switches the hint text shown under its label.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme
import app.ui.compose.AppTheme.ChannelPalette

// Body of the dialog that creates a channel group: name, comment and the admin-only switch.
fun CreateChannelGroupDialog(
    palette: ChannelPalette,
    nameState: MutableState<String>,
    commentState: MutableState<String>,
    adminOnlyState: MutableState<Boolean>
): @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Reading through the delegate inside the lambda subscribes this composition to nameState,
        // so a change to the holder from anywhere redraws the field.
        val name by nameState
        // Labels and placeholders come from shared ComposableLambdas. Colours come from the
        // palette-based helper, so both text fields look the same.
        OutlinedTextField(
            value = name, onValueChange = fun(it: String) {
                nameState.value = it
            }, singleLine = true, label = ComposableLambdas.groupNameLabel
            , placeholder = ComposableLambdas.groupNamePlaceholder
            , colors = channelTextFieldColors(palette = palette)
        )
        val comment by commentState
        // The comment field shows at least 2 lines and grows up to 4 before it scrolls.
        OutlinedTextField(
            value = comment, onValueChange = fun(it: String) {
                commentState.value = it
            }, maxLines = 4, minLines = 2, label = ComposableLambdas.groupCommentLabel
            , placeholder = ComposableLambdas.groupCommentPlaceholder
            , colors = channelTextFieldColors(palette = palette)
        )
        val adminOnly by adminOnlyState
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the ticked colour is themed with palette.accent. The other checkbox colours
            // keep their defaults.
            Checkbox(
                checked = adminOnly, onCheckedChange = fun(it: Boolean) {
                    adminOnlyState.value = it
                }, colors = CheckboxDefaults.colors(
                    checkedColor = palette.accent
                )
            )
            Column {
                Text("Только для администраторов", color = Color.White, fontSize = 14.sp)
                // The hint follows adminOnly. When it is true, the hint says subscribers won't see
                // the group. When it is false, it says the group is visible to all channel
                // subscribers.
                Text(
                    if (adminOnly) "Подписчики её не увидят" else "Видна всем подписчикам канала",
                    color = AppTheme.accentRose,
                    fontSize = 12.sp
                )
            }
        }
    }
}
