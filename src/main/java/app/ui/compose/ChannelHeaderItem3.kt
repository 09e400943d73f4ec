/*
 * Builds the editable channel header item inside a lazy list from the view model, three activity
 * launchers and shared form state, and hands it all to ChannelEditHeader. Each callback is wrapped
 * in remember so the header gets the same lambda across recompositions, and the lambdas read the
 * MutableState holders only when they run. Submitting passes the current cover bytes and the
 * picked URI to updateChannel, then empties the text fields and drops the cover. The cover preview
 * goes in as the header's trailing content.
 */
package app.ui.compose

import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.ChannelPalette

private class ChannelHeaderItem3(
    private val config: ChannelPalette,
    private val channel: Channel,
    private val viewModel: GarrotecViewModel,
    private val onAddCover: ActivityLauncher<String>,
    private val onRemoveCover: ActivityLauncher<String>,
    private val onSave: ActivityLauncher<String>,
    private val pickerState: EditorState,
    private val coverName: MutableState<String>,
    private val hasCover: MutableState<ByteArray?>,
    private val title: MutableState<String>,
    private val description: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The channel is only handed to the header when it may be edited
        val editableChannel = if (!channel.canEdit) null else channel
        // Loading flag and upload progress are read from the view model again on each
        // recomposition.
        val channelLoading = viewModel.channelLoading
        val channelUploadProgress = viewModel.channelUploadProgress
        // The status text is empty only while hasCover is null, so it turns back to empty after
        // onClearCover or a submit.
        val coverStatus = if (hasCover.value == null) "" else "Обложка выбрана"
        // Keyed on the launcher, so a new launcher instance gets a new lambda instead of one that
        // still calls the old launcher.
        val onAddCoverClick: () -> Unit = remember(onAddCover) { { onAddCover.launch("image/*") } }
        val onRemoveCoverClick: () -> Unit = remember(onRemoveCover) { { onRemoveCover.launch("image/*") } }
        val onSaveClick: () -> Unit = remember(onSave) { { onSave.launch("image/*") } }
        // No key is needed because only MutableState holders are captured. Reset keeps the cover
        // bytes; only onClearCover and onSubmit set them to null.
        val onReset: () -> Unit = remember {
            {
                title.value = ""
                description.value = ""
                coverName.value = ""
            }
        }
        val onClearCover: () -> Unit = remember { { hasCover.value = null } }
        // Keyed on viewModel and pickerState because both are captured directly. hasCover and the
        // picked URI are read when the lambda runs, so a cover chosen after the last recomposition
        // is still sent.
        val onSubmit: (String, String, Boolean) -> Unit = remember(viewModel, pickerState) {
            { name, about, isPublic ->
                viewModel.updateChannel(name, about, isPublic, hasCover.value, pickerState.selectedUri.value)
                title.value = ""
                description.value = ""
                hasCover.value = null
                coverName.value = ""
            }
        }
        ChannelEditHeader(
            config,
            editableChannel,
            channelLoading,
            channelUploadProgress,
            coverName.value,
            coverStatus,
            onAddCoverClick,
            onRemoveCoverClick,
            onSaveClick,
            onReset,
            onClearCover,
            onSubmit,
            pickerState.selectedUri.value != null,
            pickerState.openPicker
        ) {
            // The preview shares the same picker state and view model as the header.
            ChannelCoverPreview(pickerState, config, viewModel)
        }
    }
}
