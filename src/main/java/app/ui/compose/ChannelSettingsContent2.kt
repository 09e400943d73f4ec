/*
 * Renders the editable part of a channel's settings as one scrollable column. The column holds
 * title and description fields and a category picker, each bound straight to a MutableState the
 * caller passes in. Below them, a faint rounded panel hands the Boolean states and the save, close
 * and delete callbacks on to ChannelSettingsContent. Edits write directly into the passed states;
 * nothing is copied or checked here.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.Channel

/**
 * Only the three text-like states are read in this column; the Boolean states, the callbacks,
 * isAdmin and channel pass through unchanged to ChannelSettingsContent.
 */
class ChannelSettingsContent2(
    val titleState: MutableState<String>,
    val descriptionState: MutableState<String>,
    val linkState: MutableState<String>,
    val nameState: MutableState<Boolean>,
    val avatarState: MutableState<Boolean>,
    val privateState: MutableState<Boolean>,
    val flagState: MutableState<Boolean>,
    val onSave: () -> Unit,
    val isAdmin: Boolean,
    val onClose: () -> Unit,
    val channel: Channel,
    val onDelete: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // verticalScroll lets the fields and the panel scroll when they are taller than the space
        // given, and rememberScrollState keeps the position across recompositions.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(value = titleState.value, onValueChange = { titleState.value = it }, label = { BasicText(text = "Название") }, singleLine = true, colors = channelTextFieldColors())
            // minLines = 3 keeps the box at least three lines tall even when empty, and without
            // singleLine it grows with newlines.
            OutlinedTextField(value = descriptionState.value, onValueChange = { descriptionState.value = it }, label = { BasicText(text = "Описание") }, minLines = 3, colors = channelTextFieldColors())
            // The picker's selection is stored in linkState.
            ChannelCategoryPicker(selected = linkState.value, onSelect = { linkState.value = it })
            val shape = RoundedCornerShape(16.dp)
            // White at 5% alpha gives a faintly tinted panel behind the settings controls.
            Surface(shape = shape, color = Color.White.copy(alpha = 0.05f)) {
                ChannelSettingsContent(nameState, avatarState, privateState, flagState, onSave, isAdmin, onClose, channel, onDelete)
            }
        }
    }
}
