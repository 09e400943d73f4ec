package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Body of the room bots dialog: a field for the key of a bot to let into the room with the add and
 * refresh buttons, then the room's bots, each with its own row (ChannelBotRow). The list is the view
 * model's channelGroupBots, which the dialog's loader fills for this room.
 */
@Composable
fun ChannelRoomBotsDialogContent(vm: GarrotecViewModel, group: ChannelGroupChat, input: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = input.value,
                onValueChange = { input.value = it.trim() },
                label = { Text("Ключ бота") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            // An empty field adds nothing; the key (without a leading @) goes to the room and the field
            // is cleared for the next one (ChannelGroupAction 0).
            IconButton(
                onClick = ChannelGroupAction(vm, group, input, 0) as () -> Unit,
                enabled = input.value.isNotBlank(),
            ) {
                PersonAddIconLambda.INSTANCE.invoke(currentComposer, 0)
            }
            IconButton(onClick = { vm.loadChannelGroupBots(group.groupId) }) {
                RefreshIconLambda.INSTANCE.invoke(currentComposer, 0)
            }
        }
        val bots = vm.channelGroupBots
        when {
            vm.channelGroupBotsLoading && bots.isEmpty() -> Box(
                Modifier.fillMaxWidth().padding(vertical = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(Modifier.size(24.dp), color = AppColors.getPrimaryState(), strokeWidth = 2.dp)
            }
            bots.isEmpty() -> Text(
                "В комнате пока нет ботов",
                color = AppColors.textSecondary,
                fontSize = 13.sp,
                modifier = Modifier.padding(vertical = 8.dp),
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                items(bots, key = { it.botPk }) { bot ->
                    ChannelBotRow(vm, group, bot).invoke(currentComposer, 0)
                }
            }
        }
    }
}
