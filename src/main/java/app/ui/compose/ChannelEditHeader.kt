/*
 * Renders the channel editor's form: fields that can be edited for an existing channel, then cover
 * controls that show even without a channel. The title, description and public switch are drafts
 * in remembered state, seeded from the channel and handed out only through onSubmit. Reset writes
 * the drafts back from the channel and then calls onReset. The cover rows only forward clicks to
 * their callbacks and display the caller's name, status, preview and upload progress.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.Channel

/**
 * The channel editor's form: title, description, whether the channel is public, and its cover
 * (picked image shown by [coverPreview]). Without a [channel] that may be edited only the cover
 * part shows; [onSubmit] gets the title, description and public flag.
 */
@Composable
fun ChannelEditHeader(
    palette: AppTheme.ChannelPalette,
    channel: Channel?,
    loading: Boolean,
    uploadProgress: Float,
    coverName: String,
    coverStatus: String,
    onAddCover: () -> Unit,
    onRemoveCover: () -> Unit,
    onSave: () -> Unit,
    onReset: () -> Unit,
    onClearCover: () -> Unit,
    onSubmit: (String, String, Boolean) -> Unit,
    hasPickedImage: Boolean,
    openPicker: () -> Unit,
    coverPreview: @Composable () -> Unit,
) {
    // Everything stacks 8 dp apart in a padded full-width column. The cover section below the if
    // also renders when channel is null.
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (channel != null) {
            // Each draft is keyed on channelId: recompositions keep the edits, and a different
            // channel seeds them afresh. A new title arriving for the same id is not picked up
            // until a reset.
            var title by remember(channel.channelId) { mutableStateOf(channel.title) }
            var about by remember(channel.channelId) { mutableStateOf(channel.description) }
            // Public is derived rather than stored: a blank invite code means public, so
            // inviteCode "" starts the switch on.
            var isPublic by remember(channel.channelId) { mutableStateOf(channel.inviteCode.isBlank()) }
            OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("Название") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = about, onValueChange = { about = it }, label = { Text("Описание") }, modifier = Modifier.fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Публичный канал", color = palette.text, modifier = Modifier.weight(1f))
                Switch(checked = isPublic, onCheckedChange = { isPublic = it })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Saving needs a non-blank title and no load in progress; the description may be
                // empty.
                Button(onClick = { onSubmit(title, about, isPublic) }, enabled = !loading && title.isNotBlank()) { Text("Сохранить") }
                // The three drafts are restored from the channel before the caller is told of the
                // reset.
                TextButton(onClick = {
                    title = channel.title
                    about = channel.description
                    isPublic = channel.inviteCode.isBlank()
                    onReset()
                }) { Text("Сбросить") }
            }
        }
        // The cover name and status take space only when non-empty. A non-empty status also brings
        // up «Убрать обложку».
        if (coverName.isNotEmpty()) Text(coverName, color = palette.text)
        if (coverStatus.isNotEmpty()) Text(coverStatus, color = palette.textMuted)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onAddCover) { Text("Обложка") }
            TextButton(onClick = onRemoveCover) { Text("Аватар") }
            TextButton(onClick = onSave) { Text("Фото") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = openPicker) { Text("Выбрать изображение") }
            if (coverStatus.isNotEmpty()) TextButton(onClick = onClearCover) { Text("Убрать обложку") }
        }
        // The preview slot is composed only when the caller reports a picked image.
        if (hasPickedImage) coverPreview()
        // The progress is read through a lambda, so a change in uploadProgress updates the bar,
        // which expects values in 0..1.
        if (loading) LinearProgressIndicator(progress = { uploadProgress }, modifier = Modifier.fillMaxWidth())
    }
}
