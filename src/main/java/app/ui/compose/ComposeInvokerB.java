package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;

/**
 * Re-invokes one of two composables from one Function2 class: kind 0 calls roomAuthorCircle with a
 * String, colour, flag and ChannelPalette, and kind 1 calls musicChip with a flag, colour, click
 * function and composable content. Fields are typed loosely and cast back per kind, so each
 * constructor must store what its branch casts to. The composer's changed argument is ignored in
 * favour of the saved changedBits with bit 0 set.
 */
public final class ComposeInvokerB implements Function2 {
   public final boolean enabled;
   public final long color;
   public final Object content;
   public final Object value;
   public final int changedBits;
   public final int kind;

   /**
    * Sets kind 1; value holds the Function0 and content the ComposableLambda for musicChip.
    */
   public ComposeInvokerB(boolean enabled, long color, Function0 value, ComposableLambda content, int changedBits) {
      this.kind = 1;
      this.enabled = enabled;
      this.color = color;
      this.value = value;
      this.content = content;
      this.changedBits = changedBits;
   }

   /**
    * Sets kind 0; value holds the author String and content the ChannelPalette.
    */
   public ComposeInvokerB(String value, long color, boolean enabled, ChannelPalette content, int changedBits) {
      this.kind = 0;
      this.value = value;
      this.color = color;
      this.enabled = enabled;
      this.content = content;
      this.changedBits = changedBits;
   }

   public final Object invoke(Object composerArg, Object changedArg) {
      switch(this.kind) {
      case 0: {
         Composer composer = (Composer)composerArg;
         ((Number)changedArg).intValue();
         ChannelRoomDialog.roomAuthorCircle((String)this.value, this.color, this.enabled, (ChannelPalette)this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
         return Unit.INSTANCE;
      }
      default: {
         Composer composer = (Composer)composerArg;
         ((Number)changedArg).getClass();
         // A ComposableLambda implements Function3, so the stored content can be passed as a
         // three-argument function.
         MusicBubbleKt.musicChip(this.enabled, this.color, (Function0)this.value, (kotlin.jvm.functions.Function3)this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1));
         return Unit.INSTANCE;
      }
      }
   }
}
