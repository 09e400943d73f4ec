/*
 * Supplies two ChannelDialogContent overloads told apart by receiver scope. Inside a lazy list
 * item, it renders the avatar gallery for channel photos. Inside a column, it emits a document
 * row's dropdown menu entries. The menu passes each click, with onClose, actions and document, to
 * a remembered handler object, so the caller's callbacks alone decide what happens.
 */
package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import pelvivel.DispatchingAction
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun LazyItemScope.ChannelDialogContent(vm: GarrotecViewModel, channelPhotos: List<String?>, isChannelAdmin: Boolean, onAdd: () -> Unit, onRemove: (String) -> Unit) {
    // The view model's channelAvatarLoading becomes the loading flag and isChannelAdmin becomes
    // isAdmin; onAdd and onRemove pass through unchanged.
    ProfileComponents.avatarGallery(vm = vm, title = "Фото канала", photos = channelPhotos, loading = vm.channelAvatarLoading, isAdmin = isChannelAdmin, onAdd = onAdd, onRemove = onRemove)
}

// Items of a document row's dropdown menu; owners get extra entries.
@Composable
fun ColumnScope.ChannelDialogContent(document: GarrotecDocument, actions: ChannelPostActions, channelId: String, isFavorite: Boolean, onClose: () -> Unit) {
    // Each onClick is remembered against the values it captures, so a handler is rebuilt only when
    // one of them changes; this entry also keys on channelId because only it receives it.
    DropdownMenuItem(text = DocRowMenuLabels.firstItem, onClick = androidx.compose.runtime.remember(onClose, actions, document, channelId) { DispatchingAction(27, onClose, actions, document, channelId) })
    // The entries below pass distinct indices, 0 through 7, so one DocumentActionClick type serves
    // every item.
    DropdownMenuItem(text = DocRowMenuLabels.secondItem, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 0) })
    DropdownMenuItem(text = { FavoriteLabel(isFavorite) }, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 1) })
    DropdownMenuItem(text = DocRowMenuLabels.fourthItem, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 2) })
    // Owners get four entries, indices 3 to 6; anyone else gets one entry, index 7.
    if (document.isMine) {
        DropdownMenuItem(text = DocRowMenuLabels.ownerFirstItem, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 3) })
        DropdownMenuItem(text = DocRowMenuLabels.ownerSecondItem, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 4) })
        DropdownMenuItem(text = DocRowMenuLabels.ownerThirdItem, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 5) })
        DropdownMenuItem(text = DocRowMenuLabels.ownerFourthItem, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 6) })
    } else {
        DropdownMenuItem(text = DocRowMenuLabels.guestItem, onClick = androidx.compose.runtime.remember(onClose, actions, document) { DocumentActionClick(onClose, actions, document, 7) })
    }
}
