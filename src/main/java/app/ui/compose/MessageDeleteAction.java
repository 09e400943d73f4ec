/*
 * Acts on one message in one of two ways. Without a view model it only stores the message in state
 * to request a confirmation. With a view model it consumes the message as view-once for kind 0, or
 * deletes it for any other kind, and then sets state to null.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

public final class MessageDeleteAction implements Function0 {

    public final GarrotecViewModel viewModel;

    public final Message message;

    public final MutableState state;

    public final int kind;

   public MessageDeleteAction(GarrotecViewModel viewModel, Message message, MutableState state, int kind) {
      this.viewModel = viewModel;
      this.message = message;
      this.state = state;
      this.kind = kind;
   }

   /** Asks to delete [message]: puts it into [state], which opens the confirmation. */
   public MessageDeleteAction(Message message, MutableState state, int kind) {
      // The kind passed on is -1 - kind, so 0 becomes -1. invoke never reads kind on this path,
      // because viewModel is null.
      this(null, message, state, -1 - kind);
   }

   public final Object invoke() {
      // A null view model selects the request path whatever kind holds.
      if (this.viewModel == null) {
         this.state.setValue(this.message);
         return Unit.INSTANCE;
      }
      switch (this.kind) {
         case 0:
         this.viewModel.consumeViewOnce(this.message.getId());
         // state is set to null only after the view model call returns, so if that call throws,
         // state is left unchanged.
         this.state.setValue(null);
         return Unit.INSTANCE;
      default:
         this.viewModel.deleteMessage(this.message.getId());
         this.state.setValue(null);
         return Unit.INSTANCE;
      }
   }
}
