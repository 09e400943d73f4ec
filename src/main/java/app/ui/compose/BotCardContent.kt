@file:JvmName("BotCardContent")

package app.ui.compose

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * My bots: each by name and @username; loads the list when shown.
 */
@Composable
fun BotsScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    LaunchedEffect(Unit) { vm.loadBots() }
    ScreenPage("Боты", onBack) {
        if (vm.botsLoading) Text("Загрузка…", color = Palette.textSecondary)
        else if (vm.bots.isEmpty()) Text("Ботов пока нет", color = Palette.textSecondary)
        LazyColumn {
            items(vm.bots, key = { it.id }) { bot ->
                ScreenListRow(bot.name, "@" + bot.username)
            }
        }
    }
}
