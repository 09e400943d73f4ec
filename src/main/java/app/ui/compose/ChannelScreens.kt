package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import app.ui.compose.AppTheme.Palette
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The channels I can read: title and subscriber count; a tap hands the channel to [onOpen].
 */
@Composable
fun channelsScreen(vm: GarrotecViewModel, onBack: () -> Unit, onOpen: (Any?) -> Unit) {
    LaunchedEffect(Unit) { vm.loadChannels() }
    ScreenPage("Каналы", onBack) {
        if (vm.channelLoading) Text("Загрузка…", color = Palette.textSecondary)
        else if (vm.channels.isEmpty()) Text("Каналов пока нет", color = Palette.textSecondary)
        LazyColumn {
            items(vm.channels, key = { it.channelId }) { channel ->
                ScreenListRow(channel.title, "Подписчиков: ${channel.subsCount}", Modifier.clickable { onOpen(channel) })
            }
        }
    }
}

/**
 * The open channel: its title and description; back closes it.
 */
@Composable
fun ChannelScreen(vm: GarrotecViewModel, onBack: () -> Unit) {
    val channel = vm.currentChannel
    ScreenPage(channel?.title ?: "Канал", onBack) {
        if (channel == null) Text("Канал не выбран", color = Palette.textSecondary)
        else ScreenListRow(channel.title, channel.description)
    }
}

/**
 * Writes [value] into a screen's flag state (a sheet or dialog shown or hidden).
 */
fun writeBoolState(state: MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The hue slider of the channel colour picker: [selectedIndex] is the channel's hue in degrees,
 * [onIndexChange] gets the picked hue. While not [enabled] it is dimmed and ignores drags.
 */
@Composable
fun HueSelector(selectedIndex: Int, onIndexChange: (Int) -> Any?, enabled: Boolean = true) {
    androidx.compose.foundation.layout.Box(Modifier.alpha(if (enabled) 1f else 0.4f)) {
        ChannelHueTrack(selectedIndex) { if (enabled) onIndexChange(it) }
    }
}
