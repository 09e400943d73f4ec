/*
 * Builds a mesh networking status panel from view model fields: a coloured dot with a status line,
 * a wrapping chip row, optional carrying and friend chips, and Bluetooth, Wi-Fi Direct and
 * permissions tiles. Everything is re-read from the view model on each recomposition; only the
 * click handlers are remembered. Context is used only to build the tile handlers, and dialogState
 * only reaches the permissions handler.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme

@Composable
fun MeshStatusContent(context: Context, viewModel: GarrotecViewModel, dialogState: MutableState<Boolean>) {
    val modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Branches are tried in order and the first match wins. Warning needs the "mesh"
            // channel plus missing permissions. With mesh enabled and 3 peers the dot is success,
            // with 0 peers it is primaryState, and with mesh disabled it is muted.
            val statusColor =  if (viewModel.messageChannel == "mesh" && (viewModel.meshMissingPermissions.isNotEmpty() ?: false)) {
                AppTheme.Palette.warning()
            } else if (viewModel.meshEnabled && (viewModel.meshPeerCount > 0)) {
                AppTheme.Palette.success()
            } else if (viewModel.meshEnabled) {
                AppTheme.Palette.primaryState()
            } else {
                AppTheme.Palette.muted()
            }
            Box(
                Modifier.size(8.dp).background(color=statusColor, shape= CircleShape)
            )
            Spacer(Modifier.width(8.dp))
            // Missing permissions take priority and are joined into one string. Only when none are
            // missing and Bluetooth or Wi-Fi Direct is available is the last mesh event shown;
            // otherwise a fixed unavailability notice appears.
            Text(
                text =
                if (viewModel.meshMissingPermissions.isNotEmpty()) {
                    "Нужны разрешения: " + viewModel.meshMissingPermissions.joinToString(transform = DefaultDurationTask(13))
                } else if (viewModel.meshBluetoothAvailable || viewModel.meshWifiDirectAvailable) {
                    viewModel.meshLastEvent
                } else {
                    "Bluetooth/Wi-Fi Direct недоступны"
                },
                color= if (viewModel.meshMissingPermissions.isNotEmpty() ?: false) {
                    // Unlike the dot, the text warns on missing permissions whatever the message
                    // channel; the other branches match the dot's.
                    AppTheme.Palette.warning()
                } else if (viewModel.meshEnabled && (viewModel.meshPeerCount > 0)) {
                    AppTheme.Palette.success()
                } else if (viewModel.meshEnabled) {
                    AppTheme.Palette.primaryState()
                } else {
                    AppTheme.Palette.muted()
                },
                fontSize= 12.sp,
                overflow= TextOverflow.Ellipsis,
                maxLines= 2
            )
        }
        Spacer(Modifier.height(8.dp))
        // Chips wrap onto new lines when the width runs out, keeping 8dp gaps across and between
        // lines.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = { AssistChipRow(viewModel) }
        )
        // The carrying chip appears only for a positive count, so at zero neither it nor its
        // spacer takes space.
        if (viewModel.meshCarryingCount > 0) {
            Spacer(Modifier.height(8.dp))
            // Keyed on viewModel, the same handler survives recompositions and is rebuilt only for
            // a different view model.
            val onCarryingClick = remember(viewModel) { ChatActions(viewModel, 17) }
            // The unkeyed icon lambda is built once while this chip stays in the composition;
            // label, icon and container use primaryState, the container at 12% opacity.
            AssistChip(
                onClick=onCarryingClick,
                label = ViewModelContent(viewModel, 7),
                leadingIcon=remember { composableLambdaInstance(1624443205, false, ScheduleIconContent.INSTANCE) } as @Composable () -> Unit,
                colors = AssistChipDefaults.assistChipColors(
                    containerColor=AppTheme.Palette.primaryState().copy(alpha = 0.12f), labelColor=AppTheme.Palette.primaryState(),
                    leadingIconContentColor = AppTheme.Palette.primaryState()
                )
            )
        }
        // Shown only for a positive friend count; the success colour is read once and shared by
        // container, label and icon.
        if (viewModel.meshFriendCount > 0) {
            Spacer(Modifier.height(8.dp))
            val onFriendClick = remember(viewModel) { ChatActions(viewModel, 18) }
            val textColor = AppTheme.Palette.success()
            AssistChip(
                onClick=onFriendClick,
                label = ViewModelContent(viewModel, 8),
                leadingIcon=remember { composableLambdaInstance(-406003909, false, PersonIconLambda.INSTANCE) } as @Composable () -> Unit,
                colors = AssistChipDefaults.assistChipColors(
                    containerColor=textColor.copy(alpha = 0.12f), labelColor=textColor,
                    leadingIconContentColor=textColor
                )
            )
        }
        Spacer(Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            val statusText = Icons.Default.Bluetooth
            // Both tiles take weight 1, so they split the row's width equally after the 8dp gap.
            val weight = Modifier.weight(1.0f)
            val onBluetoothClick = remember(context) { ActionRunner(context, 9) }
            MeshActionTile("Bluetooth", "поиск рядом", statusText,
                weight,true, onBluetoothClick)
            val label = Icons.Default.Settings
            val weight2 = Modifier.weight(1.0f)
            val onWifiDirectClick = remember(context) { ActionRunner(context, 10) }
            MeshActionTile("Wi-Fi Direct", "настройки", label,
                 weight2,true, onWifiDirectClick)
        }
        Spacer(Modifier.height(8.dp))
        // The subtitle follows the same missing-permission list that drives the status line above.
        val text = if (viewModel.meshMissingPermissions.isEmpty()) "всё выдано" else "выдать доступ для Mesh"
        val leadingIcon = Icons.Default.Security
        val fillMaxWidth = Modifier.fillMaxWidth()
        // Keyed on all three arguments, so replacing any of them creates a fresh handler.
        val onPermissionsClick = remember(viewModel, context, dialogState) { ActionCallback5(viewModel, context, dialogState, 19) }
        MeshActionTile("Разрешения",
            text, leadingIcon, fillMaxWidth, onClick = onPermissionsClick)
    }
}
