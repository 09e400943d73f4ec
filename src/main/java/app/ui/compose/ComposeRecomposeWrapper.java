package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Re-invokes renderPaymentDialog with the stored request, action and dismiss callbacks, passing
 * the saved changed bits with bit 0 set through updateChangedFlags. The composer's changed
 * argument is read and discarded.
 */
public final class ComposeRecomposeWrapper implements Function2 {
   public final Function0 onDismiss;
   public final Function0 onAction;
   public final int kind;
   public final BotPaymentRequest model;
   public final int changedBits;

   public ComposeRecomposeWrapper(BotPaymentRequest model, Function0 onAction, Function0 onDismiss, int changedBits, int kind) {
      this.kind = kind;
      this.model = model;
      this.onAction = onAction;
      this.onDismiss = onDismiss;
      this.changedBits = changedBits;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      // kind 0 and every other value make the same renderPaymentDialog call with the same
      // arguments.
      switch(this.kind) {
      case 0: {
         Composer composer = (Composer)composerArg;
         ((Number)changedArg).intValue();
         PelviVelKt.renderPaymentDialog(this.model, this.onAction, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
         return Unit.INSTANCE;
      }
      default: {
         Composer composer = (Composer)composerArg;
         ((Number)changedArg).intValue();
         PelviVelKt.renderPaymentDialog(this.model, this.onAction, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
         return Unit.INSTANCE;
      }
      }
   }
}
