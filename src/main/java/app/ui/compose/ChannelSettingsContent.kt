/*
 * Renders a column of four setting switches bound to caller-owned MutableState flags, followed by
 * save, disable and permanent-delete buttons. Each toggle writes straight into the state it was
 * given, so the caller reads the current flags when onSave fires. Every button is disabled while
 * saving is true. Permanent deletion takes two presses: a local armed flag, keyed to the channel
 * id, changes the button content and reveals a warning before onDeleteForever runs.
 */
package app.ui.compose
import su.garrotec.BuildConfig

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.Channel
import app.ui.compose.SettingsToggleRow as SettingToggle

@Composable
fun ChannelSettingsContent(
    commentsEnabled: MutableState<Boolean>,
    reactionsEnabled: MutableState<Boolean>,
    adminOnlyPosting: MutableState<Boolean>,
    downloadsEnabled: MutableState<Boolean>,
    onSave: () -> Unit,
    saving: Boolean,
    onDelete: () -> Unit,
    channel: Channel,
    onDeleteForever: () -> Unit,
) {
    // The palette's accent colour tints the delete button's border and the warning text below it.
    val colors = AppTheme.Palette
    Column(
        modifier = Modifier.padding(12.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // No local copy of the flag is kept: the current value is passed in, and the lambda writes
        // the new value back into the caller's state.
        SettingToggle("Комментарии", "Подписчики могут обсуждать посты", commentsEnabled.value) {
            commentsEnabled.value = it
        }
        SettingToggle("Реакции", "Смайлы и быстрые реакции под постами", reactionsEnabled.value) {
            reactionsEnabled.value = it
        }
        SettingToggle("Только администратор", "Публикация постов доступна владельцу канала", adminOnlyPosting.value) {
            adminOnlyPosting.value = it
        }
        // The subtitle depends on the toggle's own value, so switching it recomposes the row with
        // the other description.
        SettingToggle(
            "Скачивание из канала",
            if (downloadsEnabled.value) "Подписчики могут сохранять файлы постов"
            else "Файлы видны в ленте, скачать могут только админы",
            downloadsEnabled.value,
        ) { downloadsEnabled.value = it }
        // While saving is true this button is disabled, so a second save cannot be started from
        // here.
        OutlinedButton(
            onClick = onSave,
            enabled = !saving,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Сохранить настройки") }
        // This button is omitted entirely when the build flavor is "play". The other buttons
        // appear in every flavor.
        if (BuildConfig.FLAVOR != "play") {
            OutlinedButton(
                onClick = onDelete,
                enabled = !saving,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Отключить канал") }
        }
        // Reset the confirmation whenever another channel is shown
        val deleteArmed = remember(channel.channelId) { mutableStateOf(false) }
        // While unarmed, a press only sets the flag. A press while armed calls onDeleteForever.
        // The border uses the accent colour at 45% alpha.
        OutlinedButton(
            // First press arms the deletion, the second one confirms it
            onClick = { if (deleteArmed.value) onDeleteForever() else deleteArmed.value = true },
            enabled = !saving,
            modifier = Modifier.fillMaxWidth(),
            border = BorderStroke(1.dp, colors.accent.copy(alpha = 0.45f)),
        ) { DeleteChannelButtonContent(deleteArmed)(this) }
        // Once armed, the warning with the channel's subscriber count stays visible until the
        // channel id changes. Nothing in this function clears the flag otherwise.
        if (deleteArmed.value) {
            Text(
                "Канал исчезнет у всех ${channel.subsCount.pluralize("участника", "участников", "участников")} " +
                    "вместе со всеми публикациями и обсуждениями. Отменить будет нельзя.",
                color = colors.accent,
                fontSize = 11.sp,
            )
        }
    }
}
