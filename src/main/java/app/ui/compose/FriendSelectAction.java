/*
 * Forwards a friend to a one-argument callback when invoked: variant 0 passes only the friend's
 * public key, and every other variant passes the Friend object itself.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.Friend;

public final class FriendSelectAction implements Function0 {
   public final Function1 callback;
   public final Friend friend;

   public final int variant;

   public FriendSelectAction(Function1 callback, Friend friend, int variant) {
      this.variant = variant;
      this.callback = callback;
      this.friend = friend;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            // With variant 0 the callback must accept the key value rather than a Friend, so the
            // callback's expected argument depends on the variant.
            String publicKey = this.friend.getPublicKey();
            this.callback.invoke(publicKey);
            break;
         case 1:
            this.callback.invoke(this.friend);
            break;
         default:
            this.callback.invoke(this.friend);
      }

      return Unit.INSTANCE;
   }
}
