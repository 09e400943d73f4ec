/*
 * Toggles whether a chat message is a favorite. On invoke it passes the context, the action string
 * and the message's id to ChatFavorites.toggleFavorite, and it does this for every variant.
 */
package app.ui.compose;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.Message;

public final class MessageToastAction implements Function0 {
   public final int variant;
   public final Message message;
   public final Context context;
   public final String action;

   public MessageToastAction(Message message, Context context, String action, int variant) {
      this.variant = variant;
      this.message = message;
      this.context = context;
      this.action = action;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            // The id is read at call time, so repeated invokes toggle the entry of the same
            // message back and forth.
            ui.chat.ChatFavorites.INSTANCE.toggleFavorite(this.context, this.action, this.message.getId());
            return Unit.INSTANCE;
         default:
            ui.chat.ChatFavorites.INSTANCE.toggleFavorite(this.context, this.action, this.message.getId());
            return Unit.INSTANCE;
      }
   }
}
