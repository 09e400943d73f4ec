/*
 * Renders one channel member row: an avatar, the name with an optional badge, a role label and,
 * for non-owners, a switch that reports admin toggles upward. The row keeps no state of its own.
 * The switch position is read from member.role on each recomposition, so it only moves once the
 * caller passes in an updated member after onRoleChange fires. readOnly disables the switch but
 * leaves it visible.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.AccessKeyValidator
import su.garrotec.viewmodel.ChannelMember

@Composable
fun ChannelAdminItem(
    member: ChannelMember,
    isOwner: Boolean,
    onRoleChange: (String, String, Boolean) -> Unit,
    readOnly: Boolean
) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank username falls back to userPk, so members without a name still get an avatar
        // built from their key.
        Avatar(member.username.ifBlank { member.userPk }, size = 34)
        Spacer(Modifier.width(9.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // For a blank name, only the first 14 characters of userPk are shown. weight with
                // fill = false lets the text shrink and ellipsize without pushing the badge off
                // the row.
                Text(
                    member.username.ifBlank { member.userPk.take(14) },
                    fontSize = 13.sp,
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // The branches are checked in order. If isValidKey passes, the official tick shows
                // even when isReservedName would also be true. If neither passes, no badge is
                // drawn.
                when {
                    AccessKeyValidator.isValidKey(member.userPk) -> {
                        Spacer(Modifier.width(4.dp))
                        OfficialTick(size = 13.dp)
                    }

                    AccessKeyValidator.isReservedName(member.username, member.userPk) -> {
                        Spacer(Modifier.width(4.dp))
                        impostorTick(size = 13.dp)
                    }
                }
            }
            Text(
                text = when {
                    // isOwner overrides the role, so an owner whose role is "admin" still reads as
                    // owner. The role match ignores case, so "Admin" counts too.
                    isOwner -> "Владелец"
                    member.role.equals("admin", true) -> "Администратор"
                    else -> "Подписчик"
                },
                fontSize = 11.sp,
                color = if (isOwner) AppColors.ThemeAccents.accentLime else AppColors.ThemeAccents.accentLilac
            )
        }
        // Owners get no switch, so their role cannot be toggled from this row.
        if (!isOwner) {
            val isAdmin = member.role.equals("admin", true)
            // onRoleChange gets the key, the name and the requested new state. The switch stays
            // tied to member.role until the caller supplies a changed member.
            Switch(
                checked = isAdmin,
                onCheckedChange = { onRoleChange(member.userPk, member.username, it) },
                enabled = !readOnly,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = DlgAccent.copy(alpha = 0.78f),
                )
            )
        }
    }
}
