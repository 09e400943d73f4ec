/*
 * Runs one of two actions, fixed by the constructor used. For a gallery item, an empty selection
 * sends the item to the long-press callback; otherwise the item is added to or removed from the
 * picked list. For a channel, a true flag clears the selected-chat state and has the view model
 * close the channel. A false flag stores the channel's id in that state and has the view model
 * open it.
 */
package app.camera2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.GarrotecViewModel;

// kind 0 toggles a gallery item, kind 1 opens or closes a channel
public final class ToggleChannelAction implements Function0 {
   public final int kind;
   /**
    * The three Object fields change meaning with kind, and invoke casts them to match, so the
    * pairing each constructor sets must be kept.
    */
   public final Object listOrViewModel;
   public final Object callbackOrChannel;
   public final Object itemOrState;
   public final boolean removeFromSelection;

   public ToggleChannelAction(SnapshotStateList galleryPicked, Function1 onLongPress, RecentMedia item, boolean removeFromSelection) {
      this.kind = 0;
      this.listOrViewModel = galleryPicked;
      this.callbackOrChannel = onLongPress;
      this.itemOrState = item;
      this.removeFromSelection = removeFromSelection;
   }

   public ToggleChannelAction(boolean removeFromSelection, GarrotecViewModel viewModel, Channel channel, MutableState selectedChat$delegate) {
      this.kind = 1;
      this.removeFromSelection = removeFromSelection;
      this.listOrViewModel = viewModel;
      this.callbackOrChannel = channel;
      this.itemOrState = selectedChat$delegate;
   }

   public final Object invoke() {
      Object result;
      switch(this.kind) {
      case 0:
         SnapshotStateList galleryPicked = (SnapshotStateList)this.listOrViewModel;
         boolean empty = galleryPicked.isEmpty();
         RecentMedia item = (RecentMedia)this.itemOrState;
         // While nothing is picked there is no selection to change, so the item goes to the
         // callback and the list stays empty.
         if (empty) {
            ((Function1)this.callbackOrChannel).invoke(item);
         } else if (this.removeFromSelection) {
            galleryPicked.remove(item);
         } else {
            galleryPicked.add(item);
         }

         result = Unit.INSTANCE;
         break;
      default:
         boolean isOpen = this.removeFromSelection;
         GarrotecViewModel viewModel = (GarrotecViewModel)this.listOrViewModel;
         MutableState selectedChat = (MutableState)this.itemOrState;
         // In both branches the selected-chat state is written before the view model call.
         if (isOpen) {
            selectedChat.setValue((Object)null);
            viewModel.closeChannel();
         } else {
            Channel channel = (Channel)this.callbackOrChannel;
            selectedChat.setValue(channel.getChannelId());
            viewModel.openChannel(channel);
         }

         result = Unit.INSTANCE;
      }

      return result;
   }
}
